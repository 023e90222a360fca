/*
 * Shows a popup built from the dialog_orderdetail layout with two tappable text views. The popup
 * sets no handlers itself, so callers attach them through setcontactClick and setseeClick.
 */
package com.belromex.inlife.popupwindow

import android.content.Context
import android.view.View
import android.widget.TextView

import com.belromex.R

import razerdp.basepopup.BasePopupWindow

class OrderDetailDialogView(mContext: Context) : BasePopupWindow(mContext) {

    private var tv_lxmd: TextView
    private var tv_ckfp: TextView
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_orderdetail)
    }

    init {
        tv_lxmd = findViewById(R.id.tv_lxmd)
        tv_ckfp = findViewById(R.id.tv_ckfp)
    }


    /**
     * Passing null removes the handler from that text view.
     */
    fun setcontactClick(lister: View.OnClickListener?) {
        tv_lxmd.setOnClickListener(lister);
    }


    fun setseeClick(lister: View.OnClickListener?) {
        tv_ckfp.setOnClickListener(lister);
    }

}
