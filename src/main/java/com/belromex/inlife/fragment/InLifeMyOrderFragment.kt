/*
 * Shows a four-tab order screen: each title in `titles` drives one tab of the custom indicator and
 * one child order-list fragment of the `AlmostSlidingViewPage`, matched by index. `onViewCreated`
 * pads the title bar for the status bar and then calls `initView`, which builds the child list,
 * the indicator and the pager adapter, opening on the page given by the activity intent's "index"
 * extra. The pager reports scrolls back to this fragment, which records the page in `position` and
 * calls that child's `onChange`. A bus event calls `messageRefresh`, which reloads the child at
 * `position` the same way.
 */
package com.belromex.inlife.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.belromex.R
import com.belromex.adapter.PagerAdapter
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import com.belromex.widget.AlmostSlidingViewPage
import com.belromex.widget.inLifeIndictor.CommonNavigator
import com.belromex.widget.inLifeIndictor.CommonNavigatorAdapter
import com.belromex.widget.inLifeIndictor.CommonPagerIndicator
import com.belromex.widget.inLifeIndictor.FragmentContainerHelper
import com.belromex.widget.inLifeIndictor.IPagerIndicator
import com.belromex.widget.inLifeIndictor.IPagerTitleView
import com.belromex.widget.inLifeIndictor.MagicIndicator
import com.belromex.widget.inLifeIndictor.ScaleTransitionPagerTitleView
import com.belromex.widget.inLifeIndictor.UIUtil

import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.ui.SupportFragment

class InLifeMyOrderFragment : SupportFragment(), ViewPager.OnPageChangeListener {
    /**
     * The array's length sets the number of indicator tabs, and its order must match the fragments
     * added to `mListViews`, since both are looked up by the same index.
     */
    private val titles = arrayOf("全部", "待付款", "待发货", "待收货")
    /**
     * Holds the last page index reported by `onPageScrolled`; `messageRefresh` uses it to pick
     * which child to reload.
     */
    private var position = 0
    lateinit var mListViews: ArrayList<SupportFragment>
    lateinit var adapter: PagerAdapter
    /**
     * Looks up views through `requireView`, so it may only run once the view exists, as it does
     * from `initView`.
     */
    private fun initMagicIndicator() {
        val navigator = CommonNavigator(activity)
        navigator.setAdjustMode(true)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator =
                    CommonPagerIndicator(context)
                indicator.setDrawableHeight(UIUtil.dip2px(context, 9.0))
                indicator.setDrawableWidth(UIUtil.dip2px(context, 29.0))
                indicator.setIndicatorDrawable(resources.getDrawable(R.mipmap.inlife_tab_bg))
                indicator.mode = 2
                return indicator
            }

            override fun getTitleView(context: Context?, b: Int): IPagerTitleView? {
                val view = ScaleTransitionPagerTitleView(context)
                view.normalColor = activity!!.resources.getColor(com.belromex.inlife.R.color.text_333)
                view.selectedColor = activity!!.resources.getColor(com.belromex.inlife.R.color.c00B861)
                view.setText(titles[b])
                view.textSize = 16f
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Clicking title `b` selects pager page `b` directly, which relies on
                        // titles and pages sharing indices.
                        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager).setCurrentItem(b)
                    }
                })
                return view
            }
        })
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(navigator)
        // The helper wraps the same indicator view; the listener below forwards every pager
        // selection to it so the indicator follows swipes and programmatic page changes as well as
        // title clicks.
        val helper = FragmentContainerHelper(requireView().findViewById(R.id.magicIndicator))
        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    helper.handlePageSelected(position)
                }
            })
    }

    override fun inflaterView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_my_order, null)
    }

    fun initView() {
        super.initData()
        requireView().findViewById<TitleBar>(R.id.my_title).setBarTitleText("我的订单")
        requireView().findViewById<TitleBar>(R.id.my_title)
            .setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(ivLeft: ImageView?) {
                    super.onLeftImageClick(ivLeft)
                    fragmentBack(activity)
                }
            })
        // Fragment order here must match `titles`: a child at index 1 is shown under title 1, and
        // so on.
        mListViews = ArrayList()
        mListViews.add(InLifeOrderItemFragment())
        mListViews.add(InLifeOrderWaitFragment())
        mListViews.add(InLifeOrderDistributionFragment())
        mListViews.add(InLifeOrderDeliveryFragment())
        initMagicIndicator()
        adapter = PagerAdapter(childFragmentManager, titles, mListViews)
        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager).adapter = adapter
        // Throws if the hosting activity's intent has no extras at all; if extras exist without an
        // "index" key, `getInt` returns 0 and the first tab opens.
        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager).currentItem = requireActivity().intent.extras!!.getInt("index")
        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager).addOnPageChangeListener(this)
        requireView().findViewById<AlmostSlidingViewPage>(R.id.pager).setScroll(false)
    }

    @Subscribe("Detail_to_OrderList")
    fun messageRefresh() {
        // Reloads the child fragment at the last scrolled position when the subscribed bus event
        // arrives.
        mListViews[position].onChange()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // ViewPager calls this repeatedly while a page moves, passing the index of the leftmost
        // visible page, so each call updates `position` and triggers that child's `onChange`
        // again.
        this.position = position
        mListViews[position].onChange()
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * The title bar is padded by the status bar height first; `initView` then needs the view this
     * callback provides.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
        requireView().findViewById<TitleBar>(R.id.my_title).setPadding(0, statusBarHeight, 0, 0)
        initView()
    }
}
