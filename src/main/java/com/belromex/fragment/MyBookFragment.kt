/*
 * Hosts five order-list pages in a ViewPager under a tab strip, each page a MyBookOrderFragment
 * filtered by one order status. The pages are built in onlazyInit, not when the view is inflated.
 * Selecting a tab refreshes the selected page and clears all the others. A bus_pay_result event
 * refreshes whichever page is showing.
 */
package com.belromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.belromex.R
import com.belromex.adapter.PagerStateAdapter
import kotlinx.android.synthetic.main.fragment_my_book.*
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.DensityUtils

class MyBookFragment : SupportFragment(), ViewPager.OnPageChangeListener {

    private val titles = arrayOf("全部", "待付款", "拼团中", "成功", "失败")
    /**
     * Parallel to titles: entry i becomes the order_status argument of page i, and the first entry
     * is empty.
     */
    private val states = arrayOf("", "3", "2", "1", "0")
    /**
     * Index of the page shown first. Nothing here changes it, so the pager opens on the first
     * page.
     */
    private var needHide = 0
    private val mFragmentList = ArrayList<SupportFragment>()

    private fun initView() {
        for (i in states.indices) {
            val state = states[i]
            var fragement: MyBookOrderFragment
            fragement = MyBookOrderFragment()

            val bundle = Bundle()
            bundle.putString("order_status", state)
            if (i == 0)
                // Only the first page gets needFlash.
                bundle.putBoolean("needFlash", true)
            fragement.arguments = bundle
            mFragmentList.add(fragement)
        }
        // The adapter receives titles and mFragmentList in the same order, so tab i shows page i.
        pager?.adapter = PagerStateAdapter(childFragmentManager, titles, mFragmentList)
        pager_tab?.apply {
            shouldExpand = true
            // Five equal tabs share the width; the default 24dp side padding would clip their titles.
            setTabPaddingLeftRight(0)
            setIndicatorHeight(8)
            setIndicatorPaddingLeft(65)
            setIndicatorPaddingRight(65)
            addOnPageChangeListener(this@MyBookFragment)
            setSelectedTextColor(ContextCompat.getColor(context!!, R.color.black), true)
            setTextColor(ContextCompat.getColor(context!!, R.color.text_3a))
            textSize = DensityUtils.sp2px(context!!, 14f)
            viewPager = pager
        }

        pager?.currentItem = needHide

    }


    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.fragment_my_book, null)
    }


    override fun onlazyInit() {
        initView()
    }

    /**
     * 支付完成刷新页面
     */
    @Subscribe("bus_pay_result")
    fun refreshList() {
        // Skips when StringUtil.isNull reports the page list as unset, as it is before onlazyInit
        // has filled it. Otherwise it refreshes the page the pager currently shows.
        if (StringUtil.isNull(mFragmentList)) return
        (mFragmentList[pager.currentItem] as MyBookOrderFragment).reFlash()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // i tracks each page's index while walking mFragmentList, so exactly the selected page is
        // refreshed and every other page is cleared. The casts hold because initView adds only
        // MyBookOrderFragment instances.
        var i = 0
        for (`object` in mFragmentList) {
            if (i == position) {
                (`object` as MyBookOrderFragment).reFlash()
            } else {
                (`object` as MyBookOrderFragment).clearData()
            }
            i++
        }
    }


}
