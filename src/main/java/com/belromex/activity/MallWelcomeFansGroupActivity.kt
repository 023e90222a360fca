/*
 * Shows a screen of paged lists: one page per block returned by a single request, plus an optional
 * extra page, with a tab strip above the pager. initData starts the request. The success callback
 * fills three parallel lists (fragments, tab titles and block ids) whose entries share an index,
 * then builds the pager adapter and wires the tab strip to it. An event carrying a block id clears
 * those lists and repeats the request, so the pager reopens on that block's tab. The title bar's
 * left icon closes the screen.
 */
package com.belromex.activity

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.belromex.R
import com.belromex.adapter.MallWelcomeFansGroupPagerAdapter
import com.belromex.bean.MallWelcomeFansGroupInfo
import com.belromex.fragment.MallWelcomeFansGroupListFragment
import com.belromex.manager.ThreeBigActivityManager
import com.belromex.view.TitleBar
import com.belromex.widget.inLifeIndictor.ColorTransitionPagerTitleView
import com.belromex.widget.inLifeIndictor.CommonNavigator
import com.belromex.widget.inLifeIndictor.CommonNavigatorAdapter
import com.belromex.widget.inLifeIndictor.IPagerIndicator
import com.belromex.widget.inLifeIndictor.IPagerTitleView
import com.belromex.widget.inLifeIndictor.LinePagerIndicator
import com.belromex.widget.inLifeIndictor.ViewPagerHelper

import kotlinx.android.synthetic.main.activity_mall_welcome_fans_group.*

import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.StringUtils

class MallWelcomeFansGroupActivity : SwipeBackActivity() {

	/**
	 * Holds the latest response body and is replaced on each successful request.
	 */
	var mallWelcomeFansGroupInfo: MallWelcomeFansGroupInfo? = null
	/**
	 * Index of the tab shown after loading. It changes only when a requested block id matches, so
	 * otherwise it keeps its previous value.
	 */
	var currentPosition: Int = 0
	var fragments: MutableList<MallWelcomeFansGroupListFragment> =
			mutableListOf()
	var indexTexts: MutableList<String> = mutableListOf()
	/**
	 * Runs parallel to fragments and indexTexts, and the extra page is recorded under the id
	 * "ready".
	 */
	var fenBlockIds: MutableList<String> = mutableListOf()
	var fenBlockId: String? = null
	override fun setRootView() {
		setContentView(R.layout.activity_mall_welcome_fans_group)
		
		titleBar?.setBarTitleBack(R.mipmap.jpt_title_icon)
		titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
			override fun onLeftImageClick(ivLeft: ImageView?) {
				finish()
			}
		})
	}
	
	override fun initData() {
		super.initData()
		// An empty id matches no block, so the first load opens on currentPosition, which starts
		// at 0.
		getData("")
	}
	
	/**
	 * Must run after the pager adapter is set, because the tab count and titles are read from
	 * fragments and indexTexts, and ViewPagerHelper links tab selection to vp.
	 */
	private fun setMagicIndicator() {
		indicator.setBackgroundColor(resources.getColor(R.color.white))
		
		val commonNavigator = CommonNavigator(this)
		commonNavigator.adapter = object : CommonNavigatorAdapter() {
			override fun getCount(): Int = fragments.size
			
			override fun getTitleView(context: Context?,
						position: Int): IPagerTitleView {
				val simplePagerTitleView =
						ColorTransitionPagerTitleView(
								context)
				simplePagerTitleView.text = indexTexts[position]
				simplePagerTitleView.normalColor = resources.getColor(R.color.text_333)
				simplePagerTitleView.selectedColor = resources.getColor(R.color.colorE62104)
				simplePagerTitleView.setOnClickListener { vp.currentItem = position }
				return simplePagerTitleView
			}
			
			override fun getIndicator(context: Context?): IPagerIndicator {
				val indicator = LinePagerIndicator(context)
				indicator.setColors(resources.getColor(R.color.colorE62104))
				return indicator
			}
		}
		indicator.navigator = commonNavigator
		
		ViewPagerHelper.bind(indicator, vp)
		// The current item is set after binding so the tab strip follows to the chosen page.
		vp.currentItem = currentPosition
		vp.adapter?.notifyDataSetChanged()
	}
	
	/**
	 * 获取最新的数据
	 */
	fun getData(blockId:String?) {
		// blockId is not sent with the request and is only used to choose which tab opens.
		ThreeBigActivityManager.getManager()
				.getMallWelcomeFansGroupInfo(null,
						1,null,object: HttpPostAdapterListener<MallWelcomeFansGroupInfo>() {
					override fun onResult(statusCode: Int,
												result: HttpResult<MallWelcomeFansGroupInfo>?) {
						mallWelcomeFansGroupInfo = result!!.jsonResult.data
						
						val haveSellingSchedule:Boolean = mallWelcomeFansGroupInfo!!.haveInTheNoticeSchedule!!
						val haveInTheNoticeSchedule:Boolean = mallWelcomeFansGroupInfo!!.haveSellingSchedule!!

						// When neither page type is available, only the empty layout is shown and
						// no adapter is built.
						if (!haveSellingSchedule && !haveInTheNoticeSchedule) {
							ll_content?.visibility = View.GONE
							fl_empty_layout?.visibility = View.VISIBLE
						} else {
							ll_content.visibility = View.VISIBLE
							fl_empty_layout?.visibility = View.GONE
							if (haveInTheNoticeSchedule){
								// Adds one page per block, in response order, each loaded with its
								// block id and type "6".
								for (i in 0 until mallWelcomeFansGroupInfo!!.fenBlocks.size){
									var fragment = MallWelcomeFansGroupListFragment()
									fragment.getFragment((mallWelcomeFansGroupInfo!!.fenBlocks[i] as MallWelcomeFansGroupInfo.FenBlocksBean).id,"6")
									fragments.add(fragment)
									fenBlockIds.add((mallWelcomeFansGroupInfo!!.fenBlocks[i] as MallWelcomeFansGroupInfo.FenBlocksBean).id!!)
									// Titles longer than six characters are cut, so an
									// eight-character name becomes its first six characters
									// followed by "...".
									if ((mallWelcomeFansGroupInfo!!.fenBlocks[i] as MallWelcomeFansGroupInfo.FenBlocksBean).name!!.length>6){
										indexTexts.add((mallWelcomeFansGroupInfo!!.fenBlocks[i] as MallWelcomeFansGroupInfo.FenBlocksBean).name!!.substring(0,6)+"...")
									}else{
										indexTexts.add((mallWelcomeFansGroupInfo!!.fenBlocks[i] as MallWelcomeFansGroupInfo.FenBlocksBean).name!!)
									}

								}
							}
							// This page is added after all block pages, so when present it is
							// always the last tab; it is loaded with type "5" and no block id.
							if (haveSellingSchedule) {
								val fragment = MallWelcomeFansGroupListFragment()
								fragment.getFragment(null,"5")
								fragments.add(fragment)
								indexTexts.add(getString(R.string.gonging))
								fenBlockIds.add("ready")
							}

							// Finds the tab whose id equals blockId, and if ids repeat, the last
							// match wins.
							for(i in 0..fenBlockIds.size-1){
								if (!StringUtils.isEmpty(blockId)&&blockId==fenBlockIds[i]){
									LoggerUtil.d("-----区块id:----" + blockId.toString() +
											"----区块索引:-----" + i.toString() +
											"----区块数量:-----" + fenBlockIds.size.toString())
									currentPosition = i
								}

							}
							// A new adapter is created on every load from the freshly filled list.
							vp.adapter = MallWelcomeFansGroupPagerAdapter(supportFragmentManager,fragments)
							vp.adapter?.notifyDataSetChanged()
							setMagicIndicator()
						}
					}

					override fun onOtherResult(result: HttpResult<MallWelcomeFansGroupInfo>?) {
						super.onOtherResult(result)
						ToastUtil.getInstance().showToast("请求成功 但没有数据")
					}

					override fun onFailResult(statusCode: Int,
										 result: HttpResult<MallWelcomeFansGroupInfo>?) {
						super.onFailResult(statusCode, result)
						ToastUtil.getInstance().showToast("请求失败")
					}

					
				})
	}
	
	@Subscribe("ytx_yft")
	fun refreshUi(blockId:String?) {
		// Clearing first is needed because getData only appends, so without it each refresh would
		// duplicate every tab.
		indexTexts.clear()
		fragments.clear()
		fenBlockIds.clear()
		vp.adapter?.notifyDataSetChanged()
		getData(blockId)
	}

	/**
	 * Stores the id in fenBlockId and returns it unchanged.
	 */
	fun recordFenBlockId(id:String): String {
		this.fenBlockId = id
		return id
	}

}
