/*
 * Shows a tabbed pager of CollectionMeetFragment pages whose tabs depend on two schedule flags
 * returned by ThreeBigActivityManager.getSpecials. initData picks the title image from an intent
 * extra and starts the request. The network callback, or a bus event, passes both flags to
 * initPager, which rebuilds tabs only when the pair differs from the last one stored in the
 * activity. onPageSelected then refreshes the chosen page and clears the rest, and ll_nogood is
 * shown when no tab applies or the request fails.
 */
package com.belromex.activity

import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.belromex.R
import com.belromex.adapter.PagerStateAdapter
import com.belromex.bean.SpecialsInfo
import com.belromex.fragment.CollectionMeetFragment
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.view.TitleBar

import kotlinx.android.synthetic.main.activity_collection_meet.*

import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class CollectionMeetActivity : SwipeBackActivity(), ViewPager.OnPageChangeListener {

    private val titles: MutableList<String> = ArrayList()
    /**
     * Read from the intent extra; 0 selects the yph title image and any other value the pai one.
     * It is also passed to the manager and to every fragment.
     */
    private var threeActivityTag = 0
    /**
     * Index 0 goes to the selling tab's fragment and index 1 to the upcoming tab's fragment.
     */
    private val states = arrayOf(4, 3)
    private val mFragmentList: ArrayList<SupportFragment?> = ArrayList()
    /**
     * initPager may install several adapters, so this keeps the activity from being added as a
     * page listener more than once.
     */
    private var pageListenerAdded = false
    /**
     * Both flags start false, so a first result with both false builds no pager and only shows
     * ll_nogood.
     */
    private var lastHaveSellingSchedule = false
    private var lastHaveInTheNoticeSchedule = false

    override fun setRootView() {
        setContentView(R.layout.activity_collection_meet)
    }

    override fun initData() {
        threeActivityTag = intent.getIntExtra("threeActivityTag", 0)
        if (threeActivityTag == 0) {
            titleBar?.setBarTitleBack(R.mipmap.yph_title_icon)
        } else {
            titleBar?.setBarTitleBack(R.mipmap.pai_title_icon)
        }
        titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        getSortDatas("", "")
        tv_refresh?.setOnClickListener {
            getSortDatas("", "")
        }
    }

    /**
     * Offline, it shows layout_empty and a toast without calling the server. A missing result,
     * jsonResult or data counts as no schedules, so initPager gets false for that flag.
     */
    private fun getSortDatas(state: String, pageNumber: String) {
        layout_empty?.visibility = View.GONE
        showCustomDialog(getString(R.string.loading))
        if (NetWorkUtils.isNetworkAvailable(this)) {
            ThreeBigActivityManager.getManager().getSpecials(threeActivityTag, state, pageNumber, object : HttpPostAdapterListener<SpecialsInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<SpecialsInfo>?) {
                    dismissCustomDialog()
                    var showSelling = false
                    var showInTheNotice = false
                    if (result != null && result.jsonResult != null && result.jsonResult.data != null) {
                        showSelling = result.jsonResult.data.haveSellingSchedule
                    }
                    if (result != null && result.jsonResult != null && result.jsonResult.data != null) {
                        showInTheNotice = result.jsonResult.data.haveInTheNoticeSchedule
                    }
                    initPager(showSelling, showInTheNotice)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<SpecialsInfo>?) {
                    dismissCustomDialog()
                    ll_nogood?.visibility = View.VISIBLE
                }

                override fun onOtherResult(result: HttpResult<SpecialsInfo>?) {
                    dismissCustomDialog()
                    ll_nogood?.visibility = View.VISIBLE
                }
            })
        } else {
            layout_empty?.visibility = View.VISIBLE
            ToastUtils.showMessage(this, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**
     * A null payload is treated as both flags false.
     */
    @Subscribe("bus_collection_meet_refresh_label")
    fun refreshUi(data: SpecialsInfo?) {
        initPager(data != null && data.haveSellingSchedule, data != null && data.haveInTheNoticeSchedule)
    }

    /**
     * Example: the last pair was (true, false) and the new pair is (true, true). Titles and
     * fragments are cleared and rebuilt as two tabs, the adapter is replaced and the tab strip
     * goes back to position 0. An unchanged pair leaves the current pager as it is.
     */
    private fun initPager(haveSsellingSchedule: Boolean, haveInTheNoticeSchedule: Boolean) {
        ll_nogood?.visibility = View.GONE
        if (lastHaveSellingSchedule != haveSsellingSchedule || lastHaveInTheNoticeSchedule != haveInTheNoticeSchedule) {
            titles.clear()
            mFragmentList.clear()
            if (haveSsellingSchedule) {
                titles.add("正在疯抢")
                mFragmentList.add(CollectionMeetFragment.newInstance(states[0], true, threeActivityTag))
            }
            if (haveInTheNoticeSchedule) {
                titles.add("即将开抢")
                // The second argument is true only when no selling fragment was added, so this tab
                // is the first one.
                mFragmentList.add(CollectionMeetFragment.newInstance(states[1], mFragmentList.size < 1, threeActivityTag))
            }
            // An adapter is installed only when at least one tab exists.
            if (mFragmentList.size > 0) {
                pager?.adapter = PagerStateAdapter(supportFragmentManager, titles.toTypedArray(), mFragmentList)
                pager_tab?.setSelectedPosition(0)
                if (!pageListenerAdded) {
                    pager_tab?.addOnPageChangeListener(this)
                    pageListenerAdded = true
                }
                pager_tab?.setViewPager(pager)
            }
        }
        // This check runs even when nothing was rebuilt, so an empty pair always shows ll_nogood.
        if (!haveSsellingSchedule && !haveInTheNoticeSchedule) {
            ll_nogood?.visibility = View.VISIBLE
        }
        // These are stored after the comparison, so the next call compares against this pair.
        lastHaveSellingSchedule = haveSsellingSchedule
        lastHaveInTheNoticeSchedule = haveInTheNoticeSchedule
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The counter follows mFragmentList order, which is the adapter's page order. The casts
        // hold because initPager only adds CollectionMeetFragment instances.
        var i = 0
        for (fragment in mFragmentList) {
            if (i == position) {
                (fragment as CollectionMeetFragment).reFlash()
            } else {
                (fragment as CollectionMeetFragment).clearData()
            }
            i++
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
