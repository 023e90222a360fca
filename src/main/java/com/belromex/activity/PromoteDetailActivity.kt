/*
 * Shows promotion details in four tabs, each a PromoteDetailFragment built for one status index
 * from 1 to 4, held in a pager linked to a tab strip. Titles and fragments are matched by list
 * order, so page 0 shows the first title with the fragment from newInstance(1). When a page is
 * selected, the activity records its index and calls onChange on that page's fragment.
 */
package com.belromex.activity

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.belromex.R
import com.belromex.adapter.PagerAdapter
import com.belromex.fragment.PromoteDetailFragment
import com.belromex.view.TitleBar
import com.belromex.widget.AlmostSlidingViewPage
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.widget.PagerSlidingTabStrip

class PromoteDetailActivity:SwipeBackActivity()
{
    /**
     * Holds the index of the last selected page.
     */
    private var position:Int = 0
    private val titles = arrayOf("已付款", "已完成", "已返现", "已失效")

    lateinit var mListViews:ArrayList<SupportFragment>
    lateinit var adapter:PagerAdapter

    override fun initData()
    {
        super.initData()

        findViewById<TitleBar>(R.id.my_title).setBarClickListener(object :TitleBar.TitleBarClickListener()
        {
            override fun onLeftImageClick(ivLeft:ImageView?)
            {
                super.onLeftImageClick(ivLeft)

                finish()
            }
        })
        mListViews = java.util.ArrayList<SupportFragment>()

        // Builds fragments for indices 1 to 4, one for each of the four titles.
        var i = 1
        while (i <= 4)
        {
            mListViews.add(PromoteDetailFragment.newInstance(i))
            i++
        }
        adapter = PagerAdapter(getSupportFragmentManager(), titles, mListViews)
        findViewById<AlmostSlidingViewPage>(R.id.pager).setAdapter(adapter)
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setShouldExpand(true)
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setIndicatorHeight(8)
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setIndicatorPaddingLeft(65)
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setIndicatorPaddingRight(65)
        // The page-change listener goes on the tab strip, and page indices line up with
        // mListViews.
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).addOnPageChangeListener(object:ViewPager.OnPageChangeListener
        {
            override fun onPageScrollStateChanged(state:Int)
            {
            }

            override fun onPageScrolled(position:Int, positionOffset:Float, positionOffsetPixels:Int)
            {
            }

            override fun onPageSelected(position:Int)
            {
                this@PromoteDetailActivity.position = position
                // Page 2, for example, calls onChange on the fragment built with index 3.
                mListViews.get(position).onChange()
            }
        })
        //设置选中时的字体颜色
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setSelectedTextColor(resources.getColor(R.color.life_red), false);
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setTextColor(resources.getColor(R.color.text_3a))
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setTextSize(DensityUtils.sp2px(this, 14f))
        // The strip is linked to the pager after its styling has been set.
        findViewById<PagerSlidingTabStrip>(R.id.pager_tab).setViewPager(findViewById<AlmostSlidingViewPage>(R.id.pager))
        // Opens on the first tab.
        findViewById<AlmostSlidingViewPage>(R.id.pager).setCurrentItem(0)
    }

    override fun setRootView()
    {
        setContentView(R.layout.activity_promote_detail)
    }
}
