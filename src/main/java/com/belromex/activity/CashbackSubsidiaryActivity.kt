/*
 * Lists cashback records in a RecyclerView with pull-to-refresh and load-more, fetched through
 * DistributionManager. initData builds the adapter over mData and turns on auto refresh. Both
 * gestures go through a network check before calling initHttp or loadMore. initHttp replaces mData
 * with the response list. loadMore appends pages keyed by the last record's id, and both hand the
 * list to adapter.onRefresh. An empty first response switches XRefreshView to the empty view that
 * setEmptyView fills in.
 */
package com.belromex.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.adapter.CashbackSubsidiaryAdapter
import com.belromex.data.CashbackSubsidiaryInfo
import com.belromex.manager.DistributionManager
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.TitleBar

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

/*
 <p>
 * 返现查询页面
 * </p>
 */
class CashbackSubsidiaryActivity() : SwipeBackActivity() {

    var pageNumber = 1
    /**
     * initHttp reassigns this field, so the adapter is kept in step through adapter.onRefresh, not
     * by sharing the list.
     */
    var mData = ArrayList<CashbackSubsidiaryInfo.listItem>()
    /**
     * Assigned in initData; the request callbacks use it, so they must not run before initData.
     */
    lateinit var adapter: CashbackSubsidiaryAdapter

    private fun initHttp() {
        DistributionManager.getManager()
                .getCashbackSubsidiary("", object : HttpPostAdapterListener<CashbackSubsidiaryInfo>() {

                    // On failure the header is stopped and mData is left unchanged.
                    override fun onFailResult(statusCode: Int, result: HttpResult<CashbackSubsidiaryInfo>?) {
                        super.onFailResult(statusCode, result)
                        ToastUtil.getInstance().showToast("请求失败")
                        findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                    }

                    override fun onResult(statusCode: Int, result: HttpResult<CashbackSubsidiaryInfo>?) {
                        findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                        // A null result leaves the list as it was; the header has already been
                        // stopped above.
                        result ?: return
                        mData = (result.jsonResult.data as CashbackSubsidiaryInfo).list
                        // A non-empty list hides the empty view and refreshes the adapter. An
                        // empty one shows the empty view and marks loading complete, so the footer
                        // stops asking for more.
                        if (mData.size > 0) {
                            findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(false)
                            adapter.onRefresh(mData)
                        } else {
                            findViewById<XRefreshView>(R.id.refreshView)?.enableEmptyView(true)
                            findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(true)
                        }
                    }

                })
    }

    private fun loadMore() {
        // The cursor is the id of the last loaded record: a last id of 57 sends "57". With no record
        // loaded there is no cursor, so the load-more just ends.
        if (mData.isEmpty()) {
            findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
            return
        }
        DistributionManager.getManager().getCashbackSubsidiary(mData[mData.size - 1].id.toString(), object : HttpPostAdapterListener<CashbackSubsidiaryInfo>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<CashbackSubsidiaryInfo>?) {
                super.onFailResult(statusCode, result)
                ToastUtil.getInstance().showToast("请求失败")
                findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
            }

            override fun onResult(statusCode: Int, result: HttpResult<CashbackSubsidiaryInfo>?) {
                findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                result?.let {
                    // An empty page means there is nothing after the cursor, so loading is marked
                    // complete; otherwise the page is appended after the existing rows.
                    if ((result.jsonResult.data as CashbackSubsidiaryInfo).list.size > 0) {
                        mData.addAll((result.jsonResult.data as CashbackSubsidiaryInfo).list)
                    } else {
                        findViewById<XRefreshView>(R.id.refreshView)?.setLoadComplete(true)
                    }
                }
                // Runs even when the result is null, re-sending the whole current list to the
                // adapter whenever it holds any rows.
                if (mData.size > 0) {
                    adapter.onRefresh(mData)
                }
            }

        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_cashback_subsidiary)
    }

    override fun initData() {
        super.initData()
        adapter = CashbackSubsidiaryAdapter(this, mData)
        findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                finish()
            }
        })
        // Auto refresh starts the first load through onRefresh and initHttp; initData makes no
        // direct request.
        findViewById<XRefreshView>(R.id.refreshView).setAutoLoadMore(true)
        findViewById<XRefreshView>(R.id.refreshView).setAutoRefresh(true)
        findViewById<XRefreshView>(R.id.refreshView).setCustomHeaderView(CircleHeaderView(this))
        findViewById<XRefreshView>(R.id.refreshView).setCustomFooterView(CircleFooterView(this))
        findViewById<XRefreshView>(R.id.refreshView).setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // When offline a toast is shown and the footer is stopped here.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(this@CashbackSubsidiaryActivity, "网络出错")
                    findViewById<XRefreshView>(R.id.refreshView)?.stopLoadMore()
                } else {
                    loadMore()
                }
            }

            // When offline the header is stopped with a toast instead of requesting.
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(this@CashbackSubsidiaryActivity, "网络出错")
                    findViewById<XRefreshView>(R.id.refreshView)?.stopRefresh()
                } else {
                    initHttp()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty layout must be set before setEmptyView, which fills in views inside it.
        findViewById<XRefreshView>(R.id.refreshView).setEmptyView(R.layout.empty_distribution)
        setEmptyView()
    }

    fun setEmptyView() {
        // The views are looked up inside the empty view. The safe casts and null checks leave a
        // missing view untouched.
        findViewById<XRefreshView>(R.id.refreshView)?.getEmptyView()?.run {
            val ivEmpty = findViewById<View>(R.id.imageView3) as? ImageView
            val tvContent = findViewById<View>(R.id.tv_content) as? TextView
            ivEmpty?.setImageResource(R.mipmap.icon_reflect_detail_empty)
            tvContent?.text = "还没有返现记录哦"
        }
    }
}
