/*
 * Shows a two-button dialog with a given title and message and reports which button was tapped
 * through OnLeftRightListener. onCreate inflates dialog_location_address, sets the window width to
 * DensityUtil's scaled 610, fills in the texts and routes both buttons to onClick.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.DensityUtil

class LocationPermissionDialog(
    mContext: Context,
    val title: String,
    val message: String,
    val listener: OnLeftRightListener?
) : Dialog(mContext, R.style.ActivityDialogStyle), View.OnClickListener {
    /**
     * tvCancel maps to onLeftClick and tvGoOpen maps to onRightClick. Each button dismisses first
     * and then calls the listener, and a null listener leaves only the dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                this.dismiss()
                listener?.onLeftClick()
            }
            R.id.tvGoOpen -> {
                this.dismiss()
                listener?.onRightClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_location_address)
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        var tvMessage = findViewById<TextView>(R.id.tvMessage)
        var tvCancel = findViewById<TextView>(R.id.tvCancel)
        var tvGoOpen = findViewById<TextView>(R.id.tvGoOpen)
        //拿到Dialog的布局参数对象
        val attributes = window!!.attributes
        //对宽度的设置
        attributes.width = DensityUtil.getInstance().getRateWidth(610)
        //把最终的参数设置给Dialog
        window!!.attributes = attributes
        tvTitle.text = title
        tvMessage.text = message

        tvCancel.setOnClickListener(this)
        tvGoOpen.setOnClickListener(this)

    }

    companion object {
        interface OnLeftRightListener {
            fun onLeftClick()
            fun onRightClick()
        }
    }

}
