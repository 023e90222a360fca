/*
 * Shows a full-width after-sale action sheet at the bottom of an anchor view and dims the hosting
 * Activity while it is open. show(disputeStatus) picks which action rows are visible before
 * showing. Each action row closes the sheet and then calls the matching RefundOperationListener
 * method. Every close runs onDismiss, which restores the Activity's alpha. mContext must be an
 * Activity, because both the dimming and the restoring cast it.
 */
package com.belromex.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.belromex.R
import com.belromex.bean.DisputeStatus
import com.belromex.listener.RefundOperationListener
import com.belromex.tools.AndroidUtil

/**
 * 售后PopupWindow
 */
class RefundOperationPopupWindow(
        val mContext: Context,
        val parent: View,
        val listener: RefundOperationListener?
) : PopupWindow(), PopupWindow.OnDismissListener, View.OnClickListener {

    /**
     * These are filled once in init, and onClick compares against them by identity to tell which
     * row was tapped.
     */
    var tvAddLeaveMessage: TextView? = null
    var tvModifyApply: TextView? = null
    var tvRevokeApply: TextView? = null
    var tvCancel: TextView? = null

    init {
        // The layout is inflated with a null root, so the width and height set below, not the
        // layout's root params, size the window.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_refund_operation, null)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        contentView = view
        // A background drawable is set while keeping the sheet see-through. Together with
        // isOutsideTouchable, this lets taps outside the sheet close it.
        setBackgroundDrawable(ColorDrawable(0x00000000)) //设置背景为空色
        animationStyle = R.style.popup_window_anim_style
        isOutsideTouchable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // The sheet registers itself, so dismissal by a button, an outside tap or back all pass
        // through onDismiss.
        setOnDismissListener(this)

        tvAddLeaveMessage = view.findViewById<View>(R.id.tvAddLeaveMessage) as TextView
        tvModifyApply = view.findViewById<View>(R.id.tvModifyApply) as TextView
        tvRevokeApply = view.findViewById<View>(R.id.tvRevokeApply) as TextView
        tvCancel = view.findViewById<View>(R.id.tvCancel) as TextView

        // All four rows share this class's onClick.
        if (tvAddLeaveMessage != null) tvAddLeaveMessage!!.setOnClickListener(this)
        if (tvModifyApply != null) tvModifyApply!!.setOnClickListener(this)
        if (tvRevokeApply != null) tvRevokeApply!!.setOnClickListener(this)
        if (tvCancel != null) tvCancel!!.setOnClickListener(this)
    }

    /**
     * dismiss() runs before the listener, so the background is already back to full alpha when the
     * listener acts. Cancel only closes the sheet, and a null listener turns every action into a
     * plain close.
     */
    override fun onClick(v: View?) {
        if (v === tvAddLeaveMessage) {
            dismiss()
            listener?.onAddLeaveMessage()
        } else if (v === tvModifyApply) {//修改申请
            dismiss()
            listener?.onModifyApply()
        } else if (v === tvRevokeApply) {//撤销申请
            dismiss()
            listener?.onRevokeApply()
        } else if (v === tvCancel) {//取消
            dismiss()
        }
    }

    override fun onDismiss() {
        // This undoes the 0.7 dimming applied in show.
        AndroidUtil.backgroundAlpha(mContext as Activity, 1F)
    }

    /**
     * Visibility is reset on every call, so a reused sheet carries no state from the last status.
     * For example, BUYER_RETURNS_AWAIT shows add-message and revoke and hides modify, while any
     * other value shows all three. A call made while the sheet is showing does nothing, even with
     * a different status.
     */
    fun show(disputeStatus: Int) {
        if (!isShowing) {
            if (disputeStatus == DisputeStatus.BUYER_RETURNS_AWAIT.index) {
                tvAddLeaveMessage?.visibility = View.VISIBLE
                tvModifyApply?.visibility = View.GONE
                tvRevokeApply?.visibility = View.VISIBLE
            } else {
                tvAddLeaveMessage?.visibility = View.VISIBLE
                tvModifyApply?.visibility = View.VISIBLE
                tvRevokeApply?.visibility = View.VISIBLE
            }

            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            // The dimming is applied after the window is shown and lasts until onDismiss.
            AndroidUtil.backgroundAlpha(mContext as Activity, 0.7f)
        }
    }

}
