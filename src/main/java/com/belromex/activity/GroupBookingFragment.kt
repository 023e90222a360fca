/*
 * Hosts a two-page booking screen: a pager with a booking index page and a my-booking page, two
 * tab layouts and a title bar. nowState records which tab is selected (true for page 0, false for
 * page 1), and setImageAndText repaints the icons, label colours and title from it. Tab taps go
 * through widgetClick. Reaching page 1 may first need a login, whose result comes back through
 * onActivityResult before onResume repaints. initWidget builds the pager once the view exists, and
 * it can open straight on page 1 when the activity intent carries the booking-complete flag.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.belromex.R
import com.belromex.adapter.PagerAdapter
import com.belromex.fragment.BookIndexFragment
import com.belromex.fragment.MyBookFragment
import com.belromex.tools.DataUtil
import com.belromex.view.TitleBar
import com.belromex.widget.AlmostSlidingViewPage

import java.util.ArrayList

import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.ui.SupportFragment

/**
 * 类描述：团体预定首页
 */
class GroupBookingFragment : SupportFragment() {
    val titles = arrayOf("首页", "我的")
    private val mFragmentList=  ArrayList<SupportFragment>()

    /**
     * Tab selection flag, where true means the index page. Only onJump, widgetClick and initWidget
     * change it, and every repaint of the tabs reads it.
     */
    private var nowState = true

    /**
     * Marks page 1 as selected and moves the pager there. It does not repaint, so callers either
     * follow it with setImageAndText or rely on the onResume that comes next.
     */
    private fun onJump() {
        nowState = false
        view?.findViewById<AlmostSlidingViewPage>(R.id.pager)?.setCurrentItem(1)
    }

    /**
     * The selected tab gets a red icon and red text, the other tab gets gray, and the title
     * switches between the book and book_order strings. Any view lookup that finds nothing is
     * skipped.
     */
    private fun setImageAndText(state: Boolean) {
        if (state) {
            setTintColor(true, view?.findViewById<AppCompatImageView>(R.id.iv_book), R.mipmap.icon_book_index)
            setTintColor(false, view?.findViewById<AppCompatImageView>(R.id.iv_my_book), R.mipmap.icon_my_book)
            setTextColorRes(view?.findViewById<TextView>(R.id.tv_book), R.color.red)
            setTextColorRes(view?.findViewById<TextView>(R.id.tv_my_book), R.color.gray)
            view?.findViewById<TitleBar>(R.id.titleBar)?.setBarTitleText(getString(R.string.book))
        } else {
            setTintColor(false, view?.findViewById<AppCompatImageView>(R.id.iv_book), R.mipmap.icon_book_index)
            setTintColor(true, view?.findViewById<AppCompatImageView>(R.id.iv_my_book), R.mipmap.icon_my_book)
            setTextColorRes(view?.findViewById<TextView>(R.id.tv_book), R.color.gray)
            setTextColorRes(view?.findViewById<TextView>(R.id.tv_my_book), R.color.red)
            view?.findViewById<TitleBar>(R.id.titleBar)?.setBarTitleText(getString(R.string.book_order))
        }
    }

    /**
     * Loads the resource, wraps it for tinting, and tints it red when the parameter is true or
     * gray otherwise. The parameter shadows the field and only picks the colour. It needs an
     * attached context, because context!! throws when the fragment is detached.
     */
    private fun setTintColor(nowState: Boolean, image: AppCompatImageView?, src: Int) {
        if (nowState) {
            val drawable = ContextCompat.getDrawable(context!!, src)!!
            val wrap = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrap, getColor(R.color.red))
            image?.setImageDrawable(wrap)
        } else {
            val drawable = ContextCompat.getDrawable(context!!, src)!!
            val wrap = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrap, getColor(R.color.gray))
            image?.setImageDrawable(wrap)
        }

    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(activity, R.layout.activity_group_booking,null)
    }

    /**
     * Called from onViewCreated, so the fragment's view already exists here.
     */
    fun initWidget() {
        view?.findViewById<TitleBar>(R.id.titleBar)?.apply {
            setBarTitleText(getString(R.string.book))
            setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(ivLeft: ImageView?) {
                    fragmentBack(activity)
                }
            })
        }
        //首页点击图片切换颜色
        setTintColor(true, view?.findViewById<AppCompatImageView>(R.id.iv_book), R.mipmap.icon_book_index)
        //首页点击事件
        view?.findViewById<LinearLayout>(R.id.ll_book)?.setOnClickListener(this)
        //我的预约点击事件
        view?.findViewById<LinearLayout>(R.id.ll_my_book)?.setOnClickListener(this)
        //添加adapter
        mFragmentList.clear()
        // The list was cleared just before, so a repeated call still keeps exactly two pages:
        // index 0 is BookIndexFragment and index 1 is MyBookFragment, matching the two titles.
        mFragmentList.add(BookIndexFragment())
        mFragmentList.add(MyBookFragment())
        view?.findViewById<AlmostSlidingViewPage>(R.id.pager)?.setAdapter(PagerAdapter(getFragmentManager(), titles, mFragmentList))
        //处理从预定完成页跳转过来的界面
        if (activity?.intent != null && activity?.intent?.getIntExtra("isBookOrderGo", 0) == 1) {
            // Resetting the extra to 0 stops a later initWidget on the same activity, for example
            // after the view is recreated, from jumping to page 1 again.
            activity?.intent?.putExtra("isBookOrderGo", 0) //重置跳转标记
            onJump()
            setImageAndText(nowState)
        } else {
            // The default path starts on page 0, and the following onResume paints the tabs for
            // it.
            nowState = true
            view?.findViewById<AlmostSlidingViewPage>(R.id.pager)?.apply {
                currentItem = 0
            }
        }
    }

    /**
     * Request code BOOK_TO matches the login started from the my-booking tab. After a successful
     * login, onJump moves to page 1, and the onResume that follows repaints the tabs from the flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == LoginActivity.BOOK_TO) {
            onJump()
        }
    }

    override fun onResume() {
        super.onResume()
        setImageAndText(nowState)
    }

    /**
     * Both icons are grayed while the fragment is stopped; onResume restores the selected one from
     * nowState.
     */
    override fun onStop() {
        super.onStop()
        setTintColor(false, view?.findViewById<AppCompatImageView>(R.id.iv_book), R.mipmap.icon_book_index)
        setTintColor(false, view?.findViewById<AppCompatImageView>(R.id.iv_my_book), R.mipmap.icon_my_book)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
    }

    /**
     * Handles the two tab layouts that initWidget registered. Tapping the tab that is already
     * selected returns before the repaint at the end.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            com.quamevik.ymLifeStyle.R.id.ll_book -> {
                if (nowState) return
                nowState = true
                view?.findViewById<AlmostSlidingViewPage>(R.id.pager)?.apply {
                    currentItem = 0
                }
            }
            com.quamevik.ymLifeStyle.R.id.ll_my_book -> {
                if (!nowState) return
                //登录
                if (!FastClickUtils.isFastDoubleClick()) {
                    // A login status of 0 opens LoginActivity with request code BOOK_TO and leaves
                    // nowState on page 0. Any other status jumps straight to page 1. Rapid repeat
                    // taps are filtered out by the fast-click check above.
                    if (DataUtil.getLoginStatus() == 0) {
                        val intent = Intent(context, LoginActivity::class.java)
                        intent.putExtra("form", LoginActivity.BOOK_TO)
                        startActivityForResult(intent, LoginActivity.BOOK_TO)
                        activity!!.overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
                    } else {
                        onJump()
                    }
                }
            }
        }
        // Example: on page 0 with a login status other than 0, tapping my-booking sets nowState to
        // false. This call then turns the second tab red and shows the book_order title.
        setImageAndText(nowState)
    }

}
