/*
 * Shows a swipe-back screen with two fixed tabs, "我的选品" and "全部商品". initData builds them once and
 * binds a styled tab strip to the ViewPager, starting on the first tab.
 */
package com.belromex.activity

import android.graphics.Color
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.belromex.R
import com.belromex.adapter.NGFragmentPagerAdapter
import com.belromex.fragment.ComomExtendAllGoodsFragment
import com.belromex.fragment.MySelectGoodsFragment
import com.belromex.view.TitleBar

import kotlinx.android.synthetic.main.activity_common_extend.*

import org.kymjs.kjframe.utils.DensityUtils

class CommonExtendActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_common_extend)
    }

    override fun initData() {
        super.initData()
        titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        // Titles and fragments are paired by index, so page i shows fragments[i] under list[i].
        val list = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        val fr1: Fragment = MySelectGoodsFragment()
        val fr2: Fragment = ComomExtendAllGoodsFragment()
        list.add("我的选品")
        list.add("全部商品")
        fragments.add(fr1)
        fragments.add(fr2)
        val fmAdapter = NGFragmentPagerAdapter(supportFragmentManager, list, fragments)
        common_tab?.setShouldExpand(true)
        common_tab?.setIndicatorPaddingLeft(200)
        common_tab?.setIndicatorPaddingRight(200)
        common_tab?.setIndicatorHeight(8)
        common_tab?.setDividerColor(0)
        common_tab?.setIndicatorColor(Color.WHITE)
        // The 15dp text size is converted to pixels for the screen density.
        common_tab?.setTextSize(DensityUtils.dip2px(this, 15f))
        common_tab?.setSelectedTextColor(resources.getColor(R.color.text_3a), true)
        // This comes after the white indicator color above, so red is the value passed last.
        common_tab?.setIndicatorColor(Color.RED)
        common_viewPager?.adapter = fmAdapter
        // The pager already has its adapter when the strip is bound to it.
        common_tab?.setViewPager(common_viewPager)
        common_viewPager?.currentItem = 0
    }
}
