/*
 * Shows a paged refund/return dispute list in a RecyclerView with XRefreshView pull-to-refresh and
 * load-more. initData builds the adapter, wires the refresh listener and then either fetches the
 * first page or sends the user to login. pageCount is the shared state. Refresh resets it to 1,
 * and load-more increments it before fetching. The response callbacks read it to decide which
 * refresh-view state to end, and a failed load-more decrements it so the same page is requested
 * again next time.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeRefoundGoodsListAdapter11
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.model.InLifeSaleFinishListInfo
import com.belromex.tools.DataUtil
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.view.DividerItemDecoration
import kotlinx.android.synthetic.main.activity_in_life_re_goods_foud.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult

/**
 * @ClassName: 淘食光退款退货列表页面
 */

class InLifeRefundGoodsActivity : SwipeBackActivity() {

    override fun setRootView() {
        setContentView(R.layout.activity_in_life_re_goods_foud)
    }

    override fun initData() {
        // Tapping an item opens InlifeRefundDetailActivity with the item's Long order number
        // passed as a String extra under "code".
        reFoundGoodsListAdapter = InLifeRefoundGoodsListAdapter11(this, object : InLifeRefoundGoodsListAdapter11.Companion.OnItemClickListener1 {
            override fun onItemClickListener1(orderNo: Long) {
                val intent = Intent(this@InLifeRefundGoodsActivity, InlifeRefundDetailActivity::class.java)
                intent.putExtra("code", orderNo.toString()+"")
                startActivity(intent)
            }

        })

        iv_back.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = reFoundGoodsListAdapter
        recyclerView.addItemDecoration(DividerItemDecoration())
        // Both pulls are enabled, and the callbacks later switch load-more off with
        // setLoadComplete(true) once no further page exists.
        xRefreshView.setPullLoadEnable(true)
        xRefreshView.setPullRefreshEnable(true)
        xRefreshView.setCustomFooterView(CircleFooterView(this))
        xRefreshView.setCustomHeaderView(CircleHeaderView(this))
        xRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                // Advance to the next page before fetching. onFailResult undoes this if the
                // request fails.
                pageCount++
                getDisputeData()
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // A refresh always restarts from page 1, so the callbacks treat its response as a
                // first page.
                pageCount = 1
                getDisputeData()
            }
        })

        // A user who is not logged in is sent to login with request code 5 and "form" set to 5. The
        // list is requested when the login returns (onActivityResult).
        if (DataUtil.getLoginStatus() != 1) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("form", 5)
            this.startActivityForResult(intent, 5)
        } else {
            getDisputeData()
        }
    }

    /**
     * 1-based page number sent to DisputeManager; this is the only paging state and is read by
     * every callback below.
     */
    var pageCount = 1

    private fun getDisputeData() {
        DisputeManager.getManager().getDisputeListInfo(pageCount,object :HttpPostAdapterListener<InLifeSaleFinishListInfo>(){
            override fun onResult(statusCode: Int, result: HttpResult<InLifeSaleFinishListInfo>?) {
                // The second argument tells setData whether this response is the first page.
                reFoundGoodsListAdapter!!.setData(result!!.getJsonResult().data.disputeJournalPage!!.list, pageCount == 1)
                // Page 1 ends the refresh and leaves load-more open only if another page exists.
                // Later pages end the load-more or mark loading complete. Example: page 3 with
                // hasNextPage false calls setLoadComplete(true).
                if (pageCount == 1) {
                    xRefreshView.stopRefresh()
                    if (result!!.getJsonResult().data.disputeJournalPage!!.hasNextPage) {
                        xRefreshView.setLoadComplete(false)
                    } else {
                        xRefreshView.setLoadComplete(true)
                    }
                } else {
                    if (result!!.getJsonResult().data.disputeJournalPage!!.hasNextPage) {
                        xRefreshView.stopLoadMore()
                    } else {
                        xRefreshView.setLoadComplete(true)
                    }
                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<InLifeSaleFinishListInfo>?) {
                super.onFailResult(statusCode, result)
                // A failed first page just stops the refresh. A failed later page goes back one
                // page, so pageCount 4 becomes 3 and the next pull requests 4 again.
                if (pageCount == 1) {
                    xRefreshView.stopRefresh()
                } else {
                    pageCount--
                    xRefreshView.stopLoadMore()
                }
            }

            override fun onOtherResult(result: HttpResult<InLifeSaleFinishListInfo>?) {
                super.onOtherResult(result)
                // Other statuses are handled exactly like failures, with status code 0.
                onFailResult(0, result)
            }
        })


    }

    var reFoundGoodsListAdapter: InLifeRefoundGoodsListAdapter11? = null

    /**
     * Request code 5 matches the login started in initData. The list loads only if the user is
     * logged in afterwards, whatever the resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 && DataUtil.getLoginStatus() == 1) {
            getDisputeData()
        }
    }

    override fun widgetClick(v: View?) {
        when (v) {
            iv_back -> finish()
        }
    }

}
