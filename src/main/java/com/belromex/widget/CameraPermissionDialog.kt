/*
 * Two-button dialog whose title, message and button labels are supplied by the caller. onCreate
 * inflates the layout, sets the window width and fills in the texts. Either button dismisses the
 * dialog first and then calls the matching left or right callback on the listener, if one is set.
 */
package com.belromex.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.belromex.R
import com.belromex.tools.DensityUtil

class CameraPermissionDialog(
    mContext: Context,
    val title: String,
    val message: String,
    val left: String,
    val right: String,
    val listener: Companion.OnLeftRightListener?
) : AppCompatDialog(mContext, R.style.ActivityDialogStyle), View.OnClickListener {
    companion object {
        interface OnLeftRightListener {
            fun onLeftClick()
            fun onRightClick()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                // The dialog is dismissed before the callback runs, so the callback can open other
                // UI. With no listener, the button only closes the dialog.
                dismiss()
                listener?.onLeftClick()
            }
            R.id.tvGoOpen -> {
                dismiss()
                listener?.onRightClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_camera_permission)
        val tvTitle = findViewById<TextView>(com.belromex.inlife.R.id.tvTitle)
        // The title and message ids come from two different R classes. If an id is not in
        // dialog_camera_permission, findViewById returns null and the !! below throws.
        val tvMessage = findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvMessage)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        val tvGoOpen = findViewById<TextView>(R.id.tvGoOpen)
        val localLayoutParams = window!!.attributes
        // Only the width is changed, scaled by DensityUtil from the value 610. The other window
        // attributes are kept as they are.
        localLayoutParams.width = DensityUtil.getInstance().getRateWidth(610)
        window!!.attributes = localLayoutParams
        tvTitle!!.text = title
        tvMessage!!.text = message
        tvCancel!!.text = left
        tvGoOpen!!.text = right
        // After the !! checks, tvCancel and tvGoOpen are smart-cast to non-null, so no further
        // checks are needed.
        tvCancel.setOnClickListener(this)
        tvGoOpen.setOnClickListener(this)
    }
}
