/*
 * Popup that lets the user pick one street from a RegionInfo on a wheel. Construction inflates the
 * layout, sets up the window, plays an entry animation and fills the wheel. Confirm passes the
 * RegionVO at the wheel's current position to PopupClick and then closes; cancel only closes.
 * Closing waits for the exit animation to end. setRegionInfo swaps the data on an existing popup,
 * and startAnim replays the entry animation without showing the window.
 */
package com.belromex.widget

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.belromex.R
import com.belromex.data.RegionInfo
import com.belromex.data.RegionVO
import com.belromex.widget.adapters.ArrayWheelAdapter
import java.util.Date
import org.kymjs.kjframe.utils.SystemTool

class AddressStreetPopupWindow(
    private val activity: Activity, private val popupClick: PopupClick,
    private var regionInfo: RegionInfo
) : PopupWindow(), View.OnClickListener {
    private val popupView: View

    private val mViewStreet: WheelView
    private val popup_address: LinearLayout
    private val tv_cancel: TextView
    private val tv_confirm: TextView

    init {
        val inflater = activity
            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = inflater
            .inflate(R.layout.popupwindow_choose_street, null)
        popup_address =
            popupView.findViewById<View>(R.id.popup_window_address) as LinearLayout
        mViewStreet = popupView.findViewById<View>(R.id.mViewStreet) as WheelView
        tv_cancel =
            popupView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_cancel) as TextView
        tv_confirm =
            popupView.findViewById<View>(R.id.tv_confirm) as TextView
        // 设置PopupWindow的View
        this.contentView = popupView

        // Full width, with the height taken from the inflated content.
        width = ViewGroup.LayoutParams.MATCH_PARENT


        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = false
        update()
        isOutsideTouchable = true
        // On older Android versions, a PopupWindow reacts to outside touches and the back key only
        // when it has a non-null background, so an empty drawable is set.
        val dw =
            BitmapDrawable()
        setBackgroundDrawable(dw)
        isFocusable = true
        val menuAnim = AnimationUtils.loadAnimation(
            activity, R.anim.popup_selector_in
        )
        popup_address.startAnimation(menuAnim)
        tv_confirm.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        setUpData()
    }

    private fun setUpData() {
        // The adapter is built from regionInfo.region, so wheel positions line up with the list
        // indices read in onClick.
        mViewStreet.setViewAdapter(ArrayWheelAdapter(activity, regionInfo.region))
        mViewStreet.visibleItems = 7
    }

    /**
     * The real dismissal is postponed. The base dismiss runs only in onAnimationEnd, so the window
     * stays up while the exit animation plays.
     */
    override fun dismiss() {
        val menuAnim = AnimationUtils.loadAnimation(
            activity, R.anim.popup_selector_out
        )
        popup_address.startAnimation(menuAnim)
        menuAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                super@AddressStreetPopupWindow.dismiss()
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Taps are filtered by the current time. When aboutOnclick returns true, the tap is
            // ignored and the popup stays open.
            com.quamevik.ymLifeStyle.R.id.tv_cancel -> {
                // 防快速点击 取消
                if (SystemTool.aboutOnclick(Date().time)) {
                    return
                }
                dismiss()
            }
            R.id.tv_confirm -> {
                // currentItem is used as an index into region, and the element is cast to
                // RegionVO. Unlike cancel, confirm has no tap-time check.
                val regionVO = regionInfo.region[mViewStreet.currentItem] as RegionVO
                popupClick.clickResult(regionVO)
                dismiss()
            }
        }
    }


    interface PopupClick {
        fun clickResult(street: RegionVO)
    }

    /**
     * The wheel adapter is rebuilt from the new data, so the same popup can be reused for another
     * region.
     */
    fun setRegionInfo(regionInfo: RegionInfo) {
        this.regionInfo = regionInfo
        setUpData()
    }

    /**
     * Only animates the content panel. Showing the window is left to the caller.
     */
    fun startAnim() {
        val menuAnim = AnimationUtils.loadAnimation(
            activity, R.anim.popup_selector_in
        )
        popup_address.startAnimation(menuAnim)
    }
}
