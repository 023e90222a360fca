/*
 * Shows a two-column grid of live rooms that is filled page by page from
 * PersonalManager.getLiveList. initHttp loads page 1, replaces mList and resets the paging state,
 * and it runs on every resume and on pull-to-refresh. initHttpMore requests pageNumber, appends
 * the result to mList and advances the counter. hasNextPage, taken from each response, decides
 * whether a load-more request is made at all. Tapping an item builds a path with the room id and
 * the cached seller account id and hands it to WxShareUtil.toWX.
 */
package com.belromex.inlife.activity

import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.LiveAdapter
import com.belromex.inlife.adapter.SpacesGridItemDecoration
import com.belromex.inlife.manager.PersonalManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.LiveListBean
import com.belromex.tools.InLifeAddressCacheUtil

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * 直播列表
 */
class LivingActivity : SwipeBackActivity() {

    /**
     * Backing data for the adapter; after a refresh it is the list object from the response
     * itself, which later pages then extend.
     */
    var mList = mutableListOf<LiveListBean.Page.LiveBean>()
    var adapter: LiveAdapter? = null
    /**
     * Next page to request; it starts at 2 because page 1 always comes from initHttp.
     */
    var pageNumber = 2
    /**
     * Copied from the latest response; while false, load-more stops without a request.
     */
    var hasNextPage: Boolean = false

    override fun setRootView() {
        setContentView(R.layout.activity_living)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        adapter = LiveAdapter(this)
        val manger = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = manger
        findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rv_list)?.addItemDecoration(
            SpacesGridItemDecoration(this, 10))
        adapter?.setOnTodayItemClickListener(object : LiveAdapter.Companion.OnTodayItemClickListener {
            override fun onItemClick(position: Int) {
                // Position indexes mList directly, so it relies on the adapter showing mList in
                // the same order.
                var roomId = mList[position].roomId
                var shopId = InLifeAddressCacheUtil.instance.getCurrentCacheAddress()?.sellerAccountId
                val url = "/pages/index/live/index?roomId=${roomId}&shopId=${shopId}"
                WxShareUtil.toWX(this@LivingActivity, url)
            }
        })
        // No automatic refresh on entry because onResume already loads page 1; load-more fires
        // automatically when the list end is reached.
        findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoRefresh(false)
        findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.pull_view_main)?.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                initHttp()
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (hasNextPage) {
                    initHttpMore()
                } else {
                    // The spinner must still be stopped, or the view would stay in its loading
                    // state.
                    findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        initHttp()
    }

    fun initHttp() {
        this.showCustomDialog(R.string.loading)
        PersonalManager.getManager().getLiveList(1, object : HttpPostAdapterListener<LiveListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<LiveListBean>) {
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                this@LivingActivity.dismissCustomDialog()
                val beanData = result.getJsonResult().data as LiveListBean
                hasNextPage = beanData.page.hasNextPage
                // A refresh restarts paging: after page 1 the next load-more asks for page 2.
                pageNumber = 2
                beanData.page.let { data ->
                    data.list?.let { list ->
                        mList = list
                        // If the response has no list, mList and the adapter keep their previous
                        // items.
                        adapter?.updateData(mList)
                    }

                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<LiveListBean>?) {
                super.onFailResult(statusCode, result)
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                this@LivingActivity.dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<LiveListBean>?) {
                super.onOtherResult(result)
                this@LivingActivity.dismissCustomDialog()
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopRefresh()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }

    /**
     * Example: after a refresh pageNumber is 2, so this fetches page 2, and on success appends it
     * and sets pageNumber to 3; a failure leaves pageNumber unchanged, so the same page is
     * retried.
     */
    fun initHttpMore() {
        this.showCustomDialog(R.string.loading)
        PersonalManager.getManager().getLiveList(pageNumber, object : HttpPostAdapterListener<LiveListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<LiveListBean>) {
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                this@LivingActivity.dismissCustomDialog()
                val beanData = result.getJsonResult().data as LiveListBean
                hasNextPage = beanData.page.hasNextPage
                // Incremented only on success, after hasNextPage has been read from the same
                // response.
                pageNumber++
                beanData.page.let { data ->
                    data.list?.let { list ->
                        mList.addAll(list)
                        adapter?.updateData(mList)
                    }

                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<LiveListBean>?) {
                super.onFailResult(statusCode, result)
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                this@LivingActivity.dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<LiveListBean>?) {
                super.onOtherResult(result)
                this@LivingActivity.dismissCustomDialog()
                findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }
}
