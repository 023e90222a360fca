/*
 * Shows a popup that cannot be cancelled, holding a status image, a tip text and a confirm button.
 * onCreate sizes the window and child views from fixed design values through DensityUtil. showTip
 * fills in the text and image each time the popup is shown. Pressing confirm closes the dialog and
 * then notifies the optional listener.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.DensityUtil

class StoreStatusDialog(context: Context, val listener: onConfirmListener?) :
    Dialog(context, R.style.custom_dialog) {

    interface onConfirmListener {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_store_status)
        val ivStatus = findViewById<ImageView>(R.id.ivStatus)
        val btnConfirm = findViewById<Button>(R.id.btnConfirm)
        val tvTip = findViewById<TextView>(R.id.tvTip)
        // The back key and outside touches cannot close it, so the user leaves through the confirm
        // button.
        setCancelable(false)
        val lp = window!!.attributes
        lp.width = (DensityUtil.getInstance().getRateWidth(610))
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        DensityUtil.getInstance().setViewParms(ivStatus, 222, 222)
        DensityUtil.getInstance().setViewHeight(btnConfirm, 98)
        DensityUtil.getInstance().setViewMargin(ivStatus, 0, 60, 0, 0)
        DensityUtil.getInstance().setViewMargin(tvTip, 0, 25, 0, 70)
        btnConfirm.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    fun showTip(tip: String, imgRes: Int) {
        // show() goes first because the first show runs onCreate, which sets the layout that the
        // lookups below need.
        show()
        val tvTip = findViewById<TextView>(R.id.tvTip)
        tvTip.text = tip
        val ivStatus = findViewById<ImageView>(R.id.ivStatus)
        ivStatus.setImageResource(imgRes)
    }

}
