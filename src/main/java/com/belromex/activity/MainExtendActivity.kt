/*
 * Shows a screen with two tabs, each backed by a fragment inside a ViewPager. The titles and
 * fragments lists are filled in the same order, so each index pairs a tab label with its page. The
 * pager receives its adapter before the tab strip is bound to it, and it then opens on the first
 * tab.
 */
package com.belromex.activity

import android.graphics.Color
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.belromex.R
import com.belromex.adapter.NGFragmentPagerAdapter
import com.belromex.fragment.AllExtendFragment
import com.belromex.fragment.JoinExtendFragment
import com.belromex.view.TitleBar

import java.util.ArrayList

import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.widget.PagerSlidingTabStrip

/** 推广主界面   */
class MainExtendActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_main_extend)
    }

    override fun initData() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        // Tapping the left title image closes the screen.
        titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // Index 0 pairs "参与的推广" with JoinExtendFragment, and index 1 pairs "全部推广" with
        // AllExtendFragment.
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()

        val fragment1 = JoinExtendFragment()
        val fragment2 = AllExtendFragment()

        titles.add("参与的推广")
        titles.add("全部推广")
        fragments.add(fragment1)
        fragments.add(fragment2)

        val adapter = NGFragmentPagerAdapter(supportFragmentManager, titles, fragments)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setShouldExpand(true)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setIndicatorPaddingLeft(200)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setIndicatorPaddingRight(200)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setIndicatorHeight(8)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setDividerColor(Color.TRANSPARENT)
        // The indicator color is set again at the last styling call, and that later call to red
        // takes effect.
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setIndicatorColor(Color.WHITE)
        // Converts 15 dp to pixels for the current screen density.
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setTextSize(DensityUtils.dip2px(this, 15f))
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setSelectedTextColor(resources.getColor(R.color.text_3a), true)
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setIndicatorColor(Color.RED)
        findViewById<ViewPager>(R.id.main_viewPager)?.adapter = adapter
        // The tab strip is bound only after the pager has its adapter, so it can read the page
        // titles.
        findViewById<PagerSlidingTabStrip>(R.id.main_tab)?.setViewPager(findViewById<ViewPager>(R.id.main_viewPager))
        findViewById<ViewPager>(R.id.main_viewPager)?.currentItem = 0
    }
}
