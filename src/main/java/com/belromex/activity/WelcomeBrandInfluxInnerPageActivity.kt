/*
 * Shows a paged, pull-to-refresh list of items for the special named by the "pinSpecialId" intent
 * extra. initData reads the extras, wires the title bar, refresh view, adapter and error view, and
 * then loads the first page. Every reload path sets or advances pageNum and then calls
 * getPinItems. Each request captures a sequence number so that only the newest response fills the
 * list, and a failed or empty result steps pageNum back. Item taps open SecondActivity, and a bus
 * event reveals a banner that reloads page one.
 */
package com.belromex.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.WelcomeBrandInfluxInnerAdapter
import com.belromex.data.WelcomeBrandInfluxInnerData
import com.belromex.manager.ShopManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.NetworkNoDataView
import com.belromex.view.TitleBar
import kotlinx.android.synthetic.main.activity_welcome_brand_influx_inner_page.*
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

/**
 * 品牌入驻 内页
 */
class WelcomeBrandInfluxInnerPageActivity : SwipeBackActivity(), WelcomeBrandInfluxInnerAdapter.Companion.PageItemClickListener {

    var adapter: WelcomeBrandInfluxInnerAdapter? = null
    var pinSpecialId: String? = null
    var pageNum = 1
    private var threeActivityTag: Int = 0
    /**
     * Incremented by every getPinItems call; callbacks compare their captured copy against it to
     * detect that a newer request has since started.
     */
    private var requestSeq = 0

    override fun setRootView() {
        setContentView(R.layout.activity_welcome_brand_influx_inner_page)
    }

    override fun initData() {
        super.initData()
        pinSpecialId = intent.getStringExtra("pinSpecialId")
        threeActivityTag = intent.getIntExtra("threeActivityTag", 0)

        // Returning here skips all listener and adapter setup, so the page stays empty and adapter
        // stays null, which onDestroy tolerates through the safe call.
        if (TextUtils.isEmpty(pinSpecialId)) {
            Log.i("xlc", "pinSpecialId参数为null")
            return
        }

        titleBar?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                finish()
            }
        })

        xRefreshView.setCustomHeaderView(CircleHeaderView(this))
        xRefreshView.setCustomFooterView(CircleFooterView(this))
        xRefreshView.setPullLoadEnable(true)
        xRefreshView.setPullRefreshEnable(true)
        xRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                // A pull-down restarts at page one, so the response then takes the first-page
                // branch in onResult.
                pageNum = 1
                getPinItems()
            }

            override fun onLoadMore(isSilence: Boolean) {
                // The page advances before the request; if it fails and is still the newest, the
                // callbacks roll it back, so requesting page 3 and failing leaves pageNum at 2.
                pageNum += 1
                getPinItems()
            }
        })

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = WelcomeBrandInfluxInnerAdapter(this, this, threeActivityTag)
        recyclerView.adapter = adapter
        networkNoData.setErrorRefreshListener(object : NetworkNoDataView.ErrorRefreshListener {
            override fun onRefresh() {
                pageNum = 1
                getPinItems()
            }
        })

        getPinItems()

        // The banner shown by refreshUi hides itself on tap and reloads from page one.
        ll_data_changes?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setVisibleOrGone(ll_data_changes, false)
                pageNum = 1
                getPinItems()
            }
        })
    }

    /**
     * 获取数据
     */
    private fun getPinItems() {
        // Pre-increment makes seq equal requestSeq at issue time; any later call bumps requestSeq,
        // so this request's callbacks see a mismatch.
        val seq = ++requestSeq
        ShopManager.getInstance()
                .getPinItems(threeActivityTag, pinSpecialId, pageNum,
                        object : HttpPostAdapterListener<WelcomeBrandInfluxInnerData>() {
                            override fun onFailResult(statusCode: Int, result: HttpResult<WelcomeBrandInfluxInnerData>?) {
                                super.onFailResult(statusCode, result)
                                xRefreshView.stopRefresh()
                                xRefreshView.stopLoadMore()
                                // Rolls back only when this is still the newest request and past
                                // page one, so pageNum never drops below 1.
                                if (seq == requestSeq && pageNum > 1) pageNum -= 1
                                networkNoData.setVisibility(View.VISIBLE)
                                networkNoData.showNetworkError()
                            }

                            override fun onResult(statusCode: Int, result: HttpResult<WelcomeBrandInfluxInnerData>?) {
                                // A stale response returns before touching any view, leaving the
                                // indicators and list to the newer request's callbacks.
                                if (seq != requestSeq) return
                                networkNoData.setVisibility(View.GONE)
                                val data = result!!.jsonResult.data
                                // On page one, page.size below page.pageSize (say 7 of 10) marks
                                // loading complete, and a full page re-enables load-more.
                                if (pageNum == 1) {
                                    if (data.page!!.size < data.page!!.pageSize) {
                                        xRefreshView.setLoadComplete(true)
                                    } else {
                                        xRefreshView.setLoadComplete(false)
                                    }
                                    xRefreshView.stopRefresh()
                                } else {
                                    // On later pages, a short page marks loading complete;
                                    // otherwise only the load-more indicator stops.
                                    if (data.page!!.size < data.page!!.pageSize) {
                                        xRefreshView.setLoadComplete(true)
                                    } else {
                                        xRefreshView.stopLoadMore()
                                    }
                                }

                                val pinSpecial = data.pinSpecial
                                val name = pinSpecial?.name
                                if (name != null) {
                                    // 标题最多显示10个字符，超出部分省略
                                    val result = Array(name.length) {
                                        name.get(it)
                                    }.joinToString(separator = "", limit = 10)
                                    titleBar?.setBarTitleText(result)
                                }
                                val adapter = this@WelcomeBrandInfluxInnerPageActivity.adapter
                                // The flag tells the adapter whether this response is page one or
                                // a later page.
                                adapter?.updateData(data, pageNum == 1)
                            }

                            override fun onOtherResult(result: HttpResult<WelcomeBrandInfluxInnerData>?) {
                                super.onOtherResult(result)
                                xRefreshView.stopRefresh()
                                xRefreshView.stopLoadMore()
                                // Same rollback rule as the failure path, but the view shows the
                                // no-goods state instead of a network error.
                                if (seq == requestSeq && pageNum > 1) pageNum -= 1
                                networkNoData.setVisibility(View.VISIBLE)
                                networkNoData.showNoGoods()
                            }
                        })
    }

    /**
     * Both this and onRobPageItem open SecondActivity with type 10 and the item's id.
     */
    override fun onClickPageItem(pageItem: WelcomeBrandInfluxInnerData.PageItem) {
        val intent = Intent(this, SecondActivity::class.java)
        intent.putExtra("type", 10)
        intent.putExtra("productId", pageItem.itemId)
        startActivity(intent)
    }

    override fun onRobPageItem(pageItem: WelcomeBrandInfluxInnerData.PageItem) {
        val intent = Intent(this, SecondActivity::class.java)
        intent.putExtra("type", 10)
        intent.putExtra("productId", pageItem.itemId)
        startActivity(intent)
    }

    @Subscribe("bus_welcome_brand_refresh_label")
    fun refreshUi(data: Any?) {
        setVisibleOrGone(ll_data_changes, true)
    }

    override fun onDestroy() {
        // Lets the adapter release its resources before the activity finishes destruction.
        adapter?.destroy()
        super.onDestroy()
    }
}
