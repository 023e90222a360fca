/*
 * Shows a full-screen popup that lists lucky money entries and reports the user's choice through
 * popupClick. Tapping a row passes that row's position, tapping tv_unselect passes -1, and tapping
 * ll_parent closes the popup without a callback. Every path ends in the overridden dismiss, which
 * plays exit animations on popup_root and pup_window and only closes the window once the
 * pup_window animation ends. startAnim plays the matching entry animations.
 */
package com.belromex.inlife.popupwindow

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.tools.TimeUtils

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.widget.AdapterHolder
import org.kymjs.kjframe.widget.KJAdapter

/**
 * 红包选择弹窗
 */
class InLifeChooseRedBagPopupWindow(activity: KJActivity, val mData: ArrayList<LuckyMoneyInfo>, var selectItem: Int, val popupClick: PopupClick)
    : PopupWindow(), View.OnClickListener {
    /**
     * Context used to load the animation resources in dismiss and startAnim.
     */
    val activity: KJActivity
    /**
     * popup_root and pup_window are the two views animated on entry and exit.
     */
    var popup_root: LinearLayout
    var pup_window: LinearLayout
    var adapter: KJAdapter<LuckyMoneyInfo>

    /**
     * Builds the views, sets the window to match the parent in both directions, and binds mData to
     * the ListView through an inline adapter.
     */
    init {
        this.activity = activity
        val inflater = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.popup_inlife_choose_redbag, null)
        (contentView.findViewById<View>(R.id.ll_parent) as LinearLayout).setOnClickListener(this)
        popup_root = contentView.findViewById<View>(R.id.popup_root) as LinearLayout
        pup_window = contentView.findViewById<View>(R.id.pup_window) as LinearLayout

        val listView = contentView.findViewById<View>(R.id.list_l) as ListView
        (contentView.findViewById<View>(R.id.tv_unselect) as TextView).setOnClickListener(this)

        // 设置弹窗的View
        this.contentView = contentView
        // 设置弹窗的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹窗的高
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹窗可点击
        this.isFocusable = true
        // Outside touch is set off before update() and then set on again afterwards, so the last
        // value set here is true.
        this.isOutsideTouchable = false

        // 刷新状态
        this.update()
        this.isOutsideTouchable = true
        // An empty BitmapDrawable is set as the background, so the window has a background
        // drawable without drawing one.
        val dw = BitmapDrawable()
        // 设置弹窗的背景
        this.setBackgroundDrawable(dw)
        this.isFocusable = true


        adapter =
                object : KJAdapter<LuckyMoneyInfo>(listView, mData, R.layout.item_inlife_redbag) {
                    // Runs for each visible row and fills it from item. The selection mark depends
                    // on selectItem, which is read at bind time.
                    override fun convert(helper: AdapterHolder, item: LuckyMoneyInfo, isScrolling: Boolean, position: Int) {
                        super.convert(helper, item, isScrolling, position)
                        val tv_time = helper.getView(com.quamevik.ymLifeStyle.R.id.tv_time) as TextView
                        val iv_select = helper.getView(R.id.iv_select) as ImageView
                        val tv_condition = helper.getView(R.id.tv_condition) as TextView
                        val ll_item = helper.getView(R.id.ll_item) as LinearLayout
                        // The condition, price and time texts are set only when typeText is
                        // non-null.
                        if (item.typeText != null) {
                            tv_condition.text = item.typeText
                            helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, item.denomination.toString())
                            val begin = TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.efficientDate)
                            val end = TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.efficientEndDate)
                            // Both timestamps use the same pattern, so the row reads as "begin ~
                            // end".
                            tv_time.text = begin + " ~ " + end
                        }
                        // A new listener is attached on each bind, so it captures the position of
                        // the current binding.
                        ll_item.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                popupClick.onClick(position, v)
                                // The callback runs before dismiss, so the caller gets the
                                // position while the exit animation is still playing.
                                dismiss()
                            }

                        })
                        // 标记当前选中的红包
                        if (position == selectItem) {
                            // If selectItem is 2, only row 2 shows iv_select. INVISIBLE keeps the
                            // icon's space in the other rows so their layout does not shift.
                            iv_select.visibility = View.VISIBLE
                        } else {
                            iv_select.visibility = View.INVISIBLE
                        }

                    }
                }

        listView.adapter = adapter

    }

    /**
     * Does not close the window right away. It starts both exit animations and calls
     * PopupWindow.dismiss only from the end callback of aniOut.
     */
    override fun dismiss() {
        val popupSelectorOutAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_out)
        popup_root.startAnimation(popupSelectorOutAnimation)
        val aniOut = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out)
        pup_window.startAnimation(aniOut)
        if (aniOut != null) {
            aniOut.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(arg0: Animation) {

                }

                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    val handler = Handler()
                    // Posting the real dismiss runs it after the animation callback returns rather
                    // than inside it.
                    handler.post { super@InLifeChooseRedBagPopupWindow.dismiss() }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Throws if v is null.
        when (v!!.id) {
            R.id.ll_parent -> dismiss()
            R.id.tv_unselect -> {
                popupClick.onClick(-1, v)
                dismiss()
            }
        }
    }

    /**
     * Mirrors dismiss by loading the entry animations for the same two views.
     */
    fun startAnim() {
        val popupSelectorOutAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.popup_selector_in)
        popup_root.animation = popupSelectorOutAnimation
        val aniOut = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in)
        pup_window.startAnimation(aniOut)
    }

}
