/*
 * Loads the mall store screen page by page into one adapter that holds both the banner and the
 * store list. Pull-down sets pageNum to 1 and pull-up raises it before getData runs; getData
 * captures that page, asks MallChangeVersionManager for it, and on any failure lowers pageNum back
 * so the same page is asked again next time. Page 1 also carries the banner and re-opens loading
 * more; an empty store page marks the list complete. The adapter's banner is stopped in onDestroy.
 */
package com.belromex.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.WelcomeMallChangeVersionAdapter
import com.belromex.bean.WelcomeMallChangeVersionInfo
import com.belromex.manager.MallChangeVersionManager
import com.belromex.tools.onClick
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.TitleBar
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * The mall's physical stores (link type "mall"): a banner and the list of stores, a page at a
 * time. Pulling down reloads page 1; pulling up appends the next page until one comes back empty.
 * A store opens MallChangeVersionEntityMessageActivity through its row.
 */
class WelcomeMallChangeVersionActivity : SwipeBackActivity() {
    var adapter: WelcomeMallChangeVersionAdapter? = null
    /**
     * The 1-based page most recently requested; it only moves up through onLoadMore and down
     * through the rollbacks in getData.
     */
    var pageNum = 1

    override fun setRootView() {
        setContentView(R.layout.activity_welcome_mall_change_version)
    }

    override fun initData() {
        super.initData()
        findViewById<TitleBar>(R.id.title_bar)?.barLeftButton?.onClick {
            finish()
        }
        adapter = WelcomeMallChangeVersionAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<XRefreshView>(R.id.xRefreshView)?.run {
            setCustomHeaderView(CircleHeaderView(this@WelcomeMallChangeVersionActivity))
            setCustomFooterView(CircleFooterView(this@WelcomeMallChangeVersionActivity))
            setPullRefreshEnable(true)
            setPullLoadEnable(true)
            setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    pageNum = 1
                    getData()
                }

                override fun onLoadMore(isSilence: Boolean) {
                    // Raised before the request; getData lowers it again if the page cannot be
                    // loaded.
                    pageNum += 1
                    getData()
                }
            })
        }
        getData()
    }

    private fun getData() {
        val refreshView = findViewById<XRefreshView>(R.id.xRefreshView)
        if (!NetWorkUtils.isNetworkAvailable()) {
            refreshView?.stopRefresh()
            refreshView?.stopLoadMore()
            // Undoes the pull-up's increment, e.g. 3 becomes 2, so the next pull-up asks for page
            // 3 again; page 1 is never lowered.
            if (pageNum > 1) pageNum -= 1
            ToastUtils.showMessage(this, getString(R.string.net_error))
            return
        }
        // The page is captured because pageNum can change while the request runs.
        val page = pageNum
        MallChangeVersionManager.getManager().getWelcomeMallChangeVersionInfo(page, object : HttpPostAdapterListener<WelcomeMallChangeVersionInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<WelcomeMallChangeVersionInfo>?) {
                refreshView?.stopRefresh()
                val info = result?.jsonResult?.data
                if (statusCode != 200 || info == null) {
                    refreshView?.stopLoadMore()
                    // Rolls back only when no newer request moved pageNum: a failed page 3 with
                    // pageNum still 3 sets it to 2, but if a refresh set pageNum to 1 meanwhile,
                    // it stays 1.
                    if (page > 1 && pageNum == page) pageNum = page - 1
                    ToastUtils.showMessage(this@WelcomeMallChangeVersionActivity, result?.msg)
                    return
                }
                // Missing store page or list is replaced by empty ones, so the adapter and the
                // isEmpty check below always get a list.
                if (info.storePage == null) {
                    info.storePage = WelcomeMallChangeVersionInfo.StorePageBean()
                }
                if (info.storePage!!.list == null) {
                    info.storePage!!.list = ArrayList()
                }
                // Only page 1 carries the banner, so only its banner data is filled in.
                if (page == 1) {
                    if (info.data == null) {
                        info.data = WelcomeMallChangeVersionInfo.LunBoBean()
                    }
                    if (info.data!!.valueList == null) {
                        info.data!!.valueList = ArrayList()
                    }
                    // A refresh re-opens pulling up after an earlier page had ended the list.
                    refreshView?.setLoadComplete(false)
                }
                // The second argument is true for pages after the first, telling the adapter to
                // add to what it holds.
                adapter?.upData(info, page > 1)
                // An empty page ends loading more; a non-empty one only stops the footer spinner.
                if (info.storePage!!.list.isEmpty()) {
                    refreshView?.setLoadComplete(true)
                } else {
                    refreshView?.stopLoadMore()
                }
                findViewById<View>(R.id.recyclerView)?.visibility = View.VISIBLE
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<WelcomeMallChangeVersionInfo>?) {
                super.onFailResult(statusCode, result)
                refreshView?.stopRefresh()
                refreshView?.stopLoadMore()
                if (page > 1 && pageNum == page) pageNum = page - 1
            }

            override fun onOtherResult(result: HttpResult<WelcomeMallChangeVersionInfo>?) {
                super.onOtherResult(result)
                refreshView?.stopRefresh()
                refreshView?.stopLoadMore()
                if (page > 1 && pageNum == page) pageNum = page - 1
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.stopBanner()
    }
}
