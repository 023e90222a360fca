/*
 * Shows the paged promotion list with pull-to-refresh and load-more through XRefreshView. initHttp
 * fetches page 1, replaces the list, rebuilds the adapter and resets pageNum to 2. initHttpMore
 * requests pageNum, appends the page and notifies the adapter. hasNextPage, stored in canLoadMore,
 * decides whether a later page is appended. The list and adapter are set only in initHttp's
 * response, so that response must arrive before initHttpMore runs.
 */
package com.belromex.inlife.activity

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.PromotionListAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.PromotionListInfo

import kotlinx.android.synthetic.main.activity_promotion_list.*

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil

class PromotionListActivity : SwipeBackActivity() {

    /**
     * Assigned only in initHttp's response; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var list: MutableList<PromotionListInfo.ItemPage.ItemData>
    private lateinit var promotionAdapter: PromotionListAdapter
    /**
     * The next page to request; it starts at 2 because initHttp loads page 1, so after two
     * appended pages it is 4.
     */
    private var pageNum: Int = 2
    private var canLoadMore = true
    override fun setRootView() {
        setContentView(R.layout.activity_promotion_list)
    }

    private fun initAdaper() {
        // A new adapter is bound on every refresh, so it always points at the list that was just
        // replaced.
        promotionAdapter = PromotionListAdapter(this, list)
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = promotionAdapter
        rv_list?.isNestedScrollingEnabled = false
    }

    fun initHttp() {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.spreadList(1, object : HttpPostAdapterListener<PromotionListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<PromotionListInfo>) {
                dismissCustomDialog()
                pull_view_main?.stopRefresh()
                // A refresh restarts paging, so the next load-more asks for page 2 again.
                pageNum = 2
                val data = result.jsonResult.data
                list = data.page.list.toMutableList()
                canLoadMore = data.page.hasNextPage
                initAdaper()
            }
        })
    }

    fun initHttpMore() {
        GiftManager.INSTANCE.spreadList(pageNum, object : HttpPostAdapterListener<PromotionListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<PromotionListInfo>) {
                dismissCustomDialog()
                val data = result.jsonResult.data
                // The request is sent even when canLoadMore is already false; in that case the
                // returned page is dropped and a toast is shown instead.
                if (canLoadMore) {
                    canLoadMore = data.page.hasNextPage
                    // pageNum advances only when a page is appended.
                    pageNum++
                    list?.addAll(data.page?.list!!)
                    if (promotionAdapter != null) {
                        promotionAdapter.notifyDataSetChanged()
                    }
                    // stopLoadMore is called in both branches so XRefreshView always leaves its
                    // loading state.
                    findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                } else {
                    ToastUtils.showMessage("没有更多了")
                    findViewById<XRefreshView>(R.id.pull_view_main).stopLoadMore()
                }
            }
        })
    }
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Auto-refresh is off; the first load comes from the initHttp call at the end of this
        // method.
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main).setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.pull_view_main).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            // A pull-down reruns initHttp, which reloads page 1 and resets paging.
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                initHttp()
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                LoggerUtil.i("加载更多")
                initHttpMore()
            }
        })

        initHttp()
    }
}
