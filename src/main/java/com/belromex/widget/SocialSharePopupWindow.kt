/*
 * Shows a bottom share sheet with a grid of five share targets and dims the hosting Activity while
 * it is open. ShareAdapter builds each grid cell from parallel icon and title arrays. A cell tap
 * closes the sheet and then maps the grid position to one OnShareListener method. The cancel
 * button only closes it, and onDismiss restores the Activity's alpha on every close. mContext must
 * be an Activity, because the alpha helpers cast it.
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
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.belromex.R
import com.belromex.tools.AndroidUtil

/**
 * onShareListener may be null, in which case a cell tap just closes the sheet.
 */
class SocialSharePopupWindow(val mContext: Context, val parent: View, val onShareListener: OnShareListener?) : PopupWindow(mContext), PopupWindow.OnDismissListener {

    var gvShare: GridView? = null
    var btnCancel: Button? = null

    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_social_share, null)
        // The casts throw if the layout lacks either view, so the later null checks never see null
        // here.
        gvShare = view.findViewById<View>(R.id.gvShare) as GridView
        btnCancel = view.findViewById<View>(R.id.btnCancel) as Button

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        contentView = view
        // The transparent drawable gives the window a background while keeping it see-through,
        // which outside-touch closing relies on.
        setBackgroundDrawable(ColorDrawable(0x00000000)) //设置背景为空色
        animationStyle = R.style.popup_window_anim_style
        isOutsideTouchable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setOnDismissListener(this)


        val adapter = ShareAdapter(mContext)
        if (gvShare != null) gvShare!!.adapter = adapter
        if (gvShare != null) {
            // Inside this lambda, parent and view are the GridView and the tapped cell, not the
            // anchor property or the inflated layout.
            gvShare!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                dismiss()
                // These positions must follow the order of pics and titles in ShareAdapter. For
                // example, the third cell, position 2, shows the Weibo icon and calls onSinaShare.
                // Reordering the arrays without reordering these branches would call the wrong
                // target. A position outside 0 to 4 falls through with no action.
                when (position) {
                    0//微信好友
                    -> if (onShareListener != null) onShareListener.onWxShare()
                    1//微信朋友圈
                    -> if (onShareListener != null) onShareListener.onWxCircleShare()
                    2//新浪微博
                    -> if (onShareListener != null) onShareListener.onSinaShare()
                    3//QQ好友
                    -> if (onShareListener != null) onShareListener.onQQShare()
                    4//QQ空间
                    -> if (onShareListener != null) onShareListener.onQQSpaceShare()
                }
            }
        }
        if (btnCancel != null) btnCancel!!.setOnClickListener { dismiss() }
    }

    /**
     * This undoes the 0.7 dimming applied in show.
     */
    override fun onDismiss() {
        AndroidUtil.backgroundAlpha(mContext as Activity, 1F)
    }

    fun show() {
        // A call made while the sheet is already showing does nothing, so the alpha is not applied
        // twice.
        if (!isShowing) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            AndroidUtil.backgroundAlpha(mContext as Activity, 0.7f)
        }
    }

    companion object {
        /**
         * This interface has one method per grid cell, in the same order as the cells.
         */
        interface OnShareListener {
            fun onWxShare()
            fun onWxCircleShare()
            fun onSinaShare()
            fun onQQShare()
            fun onQQSpaceShare()
        }

        /**
         * getCount uses pics.size, so titles must hold at least as many entries, or getView throws
         * for the extra positions.
         */
        class ShareAdapter(val mContext: Context) : BaseAdapter() {
            val pics = intArrayOf(R.mipmap.inlife_icon_wx_share, R.mipmap.inlife_icon_friend_circle_share, R.mipmap.inlife_icon_sina_share, R.mipmap.inlife_icon_qq_share, R.mipmap.inlife_icon_qq_space_share)
            val titles = arrayOf("微信好友", "微信朋友圈", "新浪微博", "QQ好友", "QQ空间")
            override fun getCount(): Int {
                return pics.size
            }

            /**
             * This returns the icon's drawable resource id, boxed as an Int.
             */
            override fun getItem(position: Int): Any {
                return pics[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * A new cell is inflated and given a Holder in its tag only when no recycled view is
             * passed in. A recycled cell reuses its Holder, and both its text and its image are
             * always rebound, so no stale content from an earlier position remains.
             */
            override fun getView(position: Int, recycledView: View?, parent: ViewGroup?): View {
                var convertView = recycledView
                val holder: Holder
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_social_share, null)
                    holder = Holder(convertView!!)
                    convertView.tag = holder
                } else {
                    holder = convertView.tag as Holder
                }
                holder.tvShare.text = titles[position]
                holder.ivShare.setImageResource(pics[position])
                return convertView
            }

        }

        /**
         * The Holder looks up both child views once per inflated cell, so rebinding needs no
         * further findViewById calls.
         */
        class Holder(itemView: View) {
            val ivShare: ImageView = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.ivShare) as ImageView
            val tvShare: TextView = itemView.findViewById<View>(R.id.tvShare) as TextView
        }
    }
}
