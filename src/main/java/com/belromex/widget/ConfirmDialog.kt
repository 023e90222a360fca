/*
 * Shows a fixed-width dialog with a message and a single confirm button that closes it and then
 * notifies an optional listener.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.DensityUtil

class ConfirmDialog(mContext: Context, val message: String, val listener: OnConfirmListener?) :
    Dialog(mContext, R.style.ActivityDialogStyle), View.OnClickListener
{
    companion object
    {
        interface OnConfirmListener
        {
            fun onConfirm()
        }
    }

    // Only the confirm button is registered, so other view ids fall through and are ignored.
    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.tvConfirm -> {
                // The dialog is dismissed before onConfirm runs, and a null listener simply closes
                // it.
                dismiss()
                listener?.onConfirm()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        val tvMessage = findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tvMessage)
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)

        // 设置参数
        val attributes = window!!.attributes
        attributes.width = DensityUtil.getInstance().getRateWidth(610)
        window!!.attributes = attributes

        // The message is fixed at construction and set once here.
        tvMessage.text = message
        tvConfirm.setOnClickListener(this)
    }
}
