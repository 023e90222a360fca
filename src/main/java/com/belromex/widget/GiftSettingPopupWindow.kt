/*
 * Shows a wrap-sized, focusable popup with bind and help entries that pass their clicks on to the
 * given listener, and dims the host activity's window. The dimming is applied when the popup is
 * built, not when it is shown, and dismiss undoes it. An instance that is built but never shown
 * and dismissed leaves the activity dimmed.
 */
package com.belromex.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.belromex.R

class GiftSettingPopupWindow(private var context: Activity, var listener: Companion.OnItemclicklistener) : PopupWindow() {

    companion object {
        interface OnItemclicklistener {
            fun onBindClick()
            fun onHelpClick()
        }
    }

    init {
        val mMenuView = LayoutInflater.from(context).inflate(R.layout.gift_setting, null)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setOutsideTouchable(true)
        setFocusable(true)
        setContentView(mMenuView)

        // 弹出时让背后的窗口变暗
        val lp = context.window.attributes
        // The dimming starts as soon as the popup is constructed, even before it is shown.
        lp.alpha = 0.4f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp

        val layout_bind: LinearLayout = mMenuView.findViewById<LinearLayout>(com.quamevik.ymLifeStyle.R.id.ll_bind)
        val layout_help: LinearLayout = mMenuView.findViewById<LinearLayout>(R.id.ll_help)
        // Clicks only call the listener; the popup stays open unless the listener dismisses it.
        layout_bind!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@GiftSettingPopupWindow.listener.onBindClick()
            }
        })
        layout_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@GiftSettingPopupWindow.listener.onHelpClick()
            }
        })
    }

    /**
     * Restores full alpha and clears the dim flag after closing, undoing the constructor's window
     * changes.
     */
    override fun dismiss() {
        super.dismiss()
        val lp = context!!.getWindow().getAttributes()
        lp.alpha = 1.0f
        context!!.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context!!.getWindow().setAttributes(lp)
    }
}
