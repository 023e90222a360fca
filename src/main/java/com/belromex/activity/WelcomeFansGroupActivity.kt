/*
 * Shows a paged screen of fan-group blocks. It fetches a WelcomeFansGroupInfo through
 * ThreeBigActivityManager and builds one WelcomeFansGroupListFragment per fenBlock when selling
 * schedules exist, plus one final page when notice schedules exist. These pages go into a
 * ViewPager with a MagicIndicator tab strip above it. fragments, indexTexts and fenBlockIds are
 * filled in step, so index i in each list refers to the same page. initData loads with no target
 * block, while refreshUi, received through the "ytx_yft" bus subscription, empties the lists and
 * reloads so the page with the given block id becomes current.
 */
package com.belromex.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.belromex.R
import com.belromex.adapter.WelcomeFansGroupPagerAdapter
import com.belromex.bean.WelcomeFansGroupInfo
import com.belromex.fragment.WelcomeFansGroupListFragment
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.view.TitleBar
import com.belromex.widget.inLifeIndictor.ColorTransitionPagerTitleView
import com.belromex.widget.inLifeIndictor.CommonNavigator
import com.belromex.widget.inLifeIndictor.CommonNavigatorAdapter
import com.belromex.widget.inLifeIndictor.IPagerIndicator
import com.belromex.widget.inLifeIndictor.IPagerTitleView
import com.belromex.widget.inLifeIndictor.LinePagerIndicator
import com.belromex.widget.inLifeIndictor.MagicIndicator
import com.belromex.widget.inLifeIndictor.ViewPagerHelper
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.StringUtils

/**
 * 欢迎来粉群
 */
class WelcomeFansGroupActivity : SwipeBackActivity() {
    var welcomeFansGroupInfo: WelcomeFansGroupInfo? = null
    /**
     * Pager pages, kept parallel with indexTexts (tab labels) and fenBlockIds (block keys); all
     * three are appended together in getData and cleared together in refreshUi.
     */
    var fragments: MutableList<WelcomeFansGroupListFragment> = mutableListOf()
    var indexTexts: MutableList<String> = mutableListOf()
    /**
     * Page selected after a load; getData changes it only when a block id matches, so otherwise it
     * keeps its previous value, starting at 0.
     */
    var currentPosition = 0
    var fenBlockId: String? = null

    override fun setRootView() {
        setContentView(R.layout.activity_in_life_welcome_fans_group)
        // Both lookups target the same TitleBar: the first sets its back icon and the second makes
        // the left image close the screen.
        findViewById<TitleBar>(R.id.titleBar)?.let {
            it.setBarTitleBack(R.mipmap.yft_title_icon)

        }
        findViewById<TitleBar>(R.id.titleBar)?.let {
            it.setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(iv_left: ImageView?) {
                    finish()
                }
            })
        }
    }

    /**
     * Stores the id in fenBlockId and returns it unchanged so the call can be used inline.
     */
    fun recordFenBlockId(id: String): String {
        this.fenBlockId = id
        return id
    }

    /**
     * Requests the group info and, on success, builds the pages, picks the page whose key equals
     * scrollFenBlockId, installs the pager adapter and then the indicator; failure or an empty
     * reply only shows a toast.
     */
    fun getData(scrollFenBlockId: String?) {
        ThreeBigActivityManager.getManager().getWelcomeFansGroupInfo(
                null,
                1,
                null,
                object : HttpPostAdapterListener<WelcomeFansGroupInfo>() {

                    override fun onFailResult(statusCode: Int, result: HttpResult<WelcomeFansGroupInfo>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtil.getInstance().showToast("请求失败")
                    }

                    override fun onOtherResult(result: HttpResult<WelcomeFansGroupInfo>?) {
                        super.onOtherResult(result)
                        ToastUtil.getInstance().showToast("请求成功 但没有数据")
                    }

                    override fun onResult(statusCode: Int, result: HttpResult<WelcomeFansGroupInfo>?) {
                        welcomeFansGroupInfo = result!!.jsonResult.data
                        // The two schedule flags alone decide between showing the content area and
                        // showing the empty layout.
                        val haveInTheNoticeSchedule: Boolean = welcomeFansGroupInfo!!.haveInTheNoticeSchedule!!
                        val haveSellingSchedule: Boolean = welcomeFansGroupInfo!!.haveSellingSchedule!!
                        if (haveInTheNoticeSchedule || haveSellingSchedule) {
                            findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                            findViewById<View>(R.id.fl_empty_layout)?.visibility = View.GONE
                            //存在在售
                            if (haveSellingSchedule) {
                                // Each block page is created with its block id and type "6", in
                                // the order the blocks arrive.
                                for (i in 0 until welcomeFansGroupInfo!!.fenBlocks.size) {
                                    val fragment = WelcomeFansGroupListFragment()
                                    fragment.getFragment(welcomeFansGroupInfo!!.fenBlocks[i]!!.id, "6")
                                    fragments.add(fragment)
                                    fenBlockIds.add(welcomeFansGroupInfo!!.fenBlocks[i]!!.id!!)
                                    // Labels longer than six characters are cut to their first six
                                    // plus "...", so an 8-character name shows 6 characters and
                                    // the ellipsis, while a 6-character name stays whole.
                                    if (welcomeFansGroupInfo!!.fenBlocks[i].name!!.length > 6) {
                                        indexTexts.add(welcomeFansGroupInfo!!.fenBlocks[i].name!!.substring(0, 6) + "...")
                                    } else {
                                        indexTexts.add(welcomeFansGroupInfo!!.fenBlocks[i].name!!)
                                    }
                                }
                            }
                            //存在公映
                            if (haveInTheNoticeSchedule) {
                                // The notice page has no block id, takes type "5", and always
                                // comes after every block page; its key "ready" lets a refresh
                                // with that value select it.
                                val fragment = WelcomeFansGroupListFragment()
                                fragment.getFragment(null, "5")
                                fragments.add(fragment)
                                indexTexts.add(getString(R.string.gonging))
                                fenBlockIds.add("ready")
                            }
                            // Scans the keys for scrollFenBlockId; with keys ["a","b","ready"] and
                            // target "b", currentPosition becomes 1. An empty or null target
                            // matches nothing.
                            for (i in 0 until fenBlockIds.size) {
                                if (!StringUtils.isEmpty(scrollFenBlockId) && scrollFenBlockId == fenBlockIds[i]) {
                                    LoggerUtil.d("-----区块id:----" + scrollFenBlockId.toString() + "----区块索引:-----" + i.toString() + "----区块数量:-----" + fenBlockIds.size)
                                    currentPosition = i
                                }
                            }
                            // A new adapter is built on every successful load, wrapping the
                            // freshly filled fragments list.
                            findViewById<ViewPager>(R.id.vp).adapter = WelcomeFansGroupPagerAdapter(supportFragmentManager, fragments)
                            findViewById<ViewPager>(R.id.vp).adapter?.notifyDataSetChanged()
                            setMagicIndicator()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.GONE
                            findViewById<View>(R.id.fl_empty_layout)?.visibility = View.VISIBLE
                        }
                    }
                }
        )
    }

    override fun initData() {
        super.initData()
        // The empty string matches no key, so the first load opens on currentPosition.
        getData("")
    }

    /**
     * Bus callback whose string argument is treated as the block id to scroll to after reloading.
     */
    @Subscribe("ytx_yft")
    fun refreshUi(intent: String?) {
        // The lists are emptied before reloading because getData only appends, so pages would
        // otherwise be repeated.
        indexTexts.clear()
        fragments.clear()
        fenBlockIds.clear()
        findViewById<ViewPager>(R.id.vp).adapter?.notifyDataSetChanged()
        getData(intent)
    }

    var fenBlockIds: MutableList<String> = mutableListOf()

    private fun setMagicIndicator() {
        findViewById<MagicIndicator>(R.id.indicator).setBackgroundColor(resources.getColor(R.color.white))
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Tab count follows the page count, which equals the indexTexts size because both
                // are appended together.
                return if (fragments == null) 0 else fragments!!.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.colorE62104))
                return indicator
            }

            // Each tab shows the label at its index, turns red when selected, and on click moves
            // the pager to that same index.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.setText(indexTexts[index])
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_333)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.colorE62104)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<ViewPager>(R.id.vp).currentItem = index
                    }
                })
                return simplePagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Binding lets the indicator follow pager scrolling; the current item is set after binding
        // so the tab strip highlights currentPosition too.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.vp))
        findViewById<ViewPager>(R.id.vp).currentItem = currentPosition
        findViewById<ViewPager>(R.id.vp).adapter?.notifyDataSetChanged()
    }
}
