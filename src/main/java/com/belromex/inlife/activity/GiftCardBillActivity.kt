/*
 * Shows a paged list of bills for the card named by the "cardNo" intent extra, fetched through
 * GiftManager.giftOrder. initWidget asks for page 1 through initHttp. Only when that page has rows
 * does it replace list and call initAdapter, which attaches the adapter and the pull listener.
 * Pulling down calls initHttp again, and pulling up calls initHttpMore, which asks for page
 * currentNum and appends the rows. Every callback stops its own spinner, and ll_empty is shown
 * when page 1 is empty or fails.
 */
package com.belromex.inlife.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.andview.refreshview.XRefreshView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.GiftBillAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftBillBean
import com.belromex.inlife.model.GiftBillItemBean
import kotlinx.android.synthetic.main.activity_gift_card_bill.*
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.NetWorkUtils

class GiftCardBillActivity : SwipeBackActivity() {
    override fun setRootView() {
        setContentView(R.layout.activity_gift_card_bill)
    }

    /**
     * Backing rows for the adapter. initHttp replaces the list before initAdapter builds the
     * adapter around it, so the addAll calls in initHttpMore change the same object the adapter
     * reads.
     */
    private var list: MutableList<GiftBillItemBean> = mutableListOf()

    /**
     * Next page for load-more; page 1 always comes from initHttp. After a refresh it is 2, and two
     * load-more pages that both report hasNextPage with rows move it to 4.
     */
    private var currentNum = 2
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        initHttp()
    }

    /**
     * Runs again each time page 1 returns rows, so every refresh builds a new adapter and layout
     * manager and registers the listener again.
     */
    private fun initAdapter() {
        val adapter = GiftBillAdapter(this, list)
        val linearLayoutManager = LinearLayoutManager(this)
        rv_list?.layoutManager = linearLayoutManager
        rv_list?.adapter = adapter
        pull_view_main.setAutoRefresh(true)
        pull_view_main.setAutoLoadMore(false)
        pull_view_main.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // When offline, only a toast is shown and the refresh is stopped so the indicator
                // does not keep spinning; no request is sent.
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                    pull_view_main.stopRefresh()
                } else {
                    initHttp()
                }
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage("网络出错")
                    pull_view_main.stopLoadMore()
                } else {
                    initHttpMore()
                    adapter.notifyDataSetChanged()
                }

            }
        })
    }

    /**
     * Builds a bottom sheet from popup_gift_bill; the cancel view is the only one given a
     * listener, and it dismisses the sheet.
     */
    private fun showScreen() {
        var bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val inflate = layoutInflater.inflate(R.layout.popup_gift_bill, null)
        val tv_all = inflate.findViewById<TextView>(R.id.tv_all)
        val tv_buy = inflate.findViewById<TextView>(R.id.tv_buy)
        val tv_recharge = inflate.findViewById<TextView>(R.id.tv_recharge)
        val tv_cost = inflate.findViewById<TextView>(R.id.tv_cost)
        val tv_cancel = inflate.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.tv_cancel)
        tv_cancel.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(inflate)
        bottomSheetDialog.show()
    }


    fun initHttp() {
        // Null when the extra is missing; it is passed to giftOrder as it is.
        val cardNo = intent.getStringExtra("cardNo")
        // Always asks for page 1, whatever currentNum holds.
        GiftManager.INSTANCE.giftOrder(cardNo, 1, object : HttpPostAdapterListener<GiftBillBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GiftBillBean>) {
                // Stopped first so the spinner ends whether or not the page has rows.
                pull_view_main.stopRefresh()
                val data = result.jsonResult.data
                val bills = data.bills
                // A non-empty page resets paging to 2, re-enables load-more, swaps in the new rows
                // and rebuilds the adapter. An empty page only shows ll_empty and leaves list and
                // adapter as they were.
                if (bills.list.isNotEmpty()) {
                    currentNum = 2
                    pull_view_main.setLoadComplete(false)
                    list = bills.list
                    ll_empty.visibility = View.GONE
                    initAdapter()
                } else {
                    ll_empty.visibility = View.VISIBLE
                }
            }

            // Non-success responses stop the spinner and show the empty view; list is not touched.
            override fun onOtherResult(result: HttpResult<GiftBillBean>?) {
                super.onOtherResult(result)
                pull_view_main.stopRefresh()
                ll_empty.visibility = View.VISIBLE
            }
        })
    }

    fun initHttpMore() {
        val cardNo = intent.getStringExtra("cardNo")
        // Uses currentNum; for example, right after a refresh this asks for page 2.
        GiftManager.INSTANCE.giftOrder(cardNo, currentNum, object : HttpPostAdapterListener<GiftBillBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GiftBillBean>) {
                pull_view_main.stopLoadMore()
                val data = result.jsonResult.data
                val bills = data.bills
                // Rows are appended when the page has rows; the final page also marks loading complete.
                if (bills.hasNextPage) {
                    // currentNum only advances when rows arrive, so a page that reports a next
                    // page but has no rows is asked for again with the same number.
                    if (bills.list.isNotEmpty()) {
                        list.addAll(bills.list)
                        rv_list?.adapter?.notifyDataSetChanged()
                        currentNum++
                    }
                } else {
                    // On the last page the rows are appended even if there are none, and
                    // setLoadComplete(true) ends further loading until initHttp sets it back to
                    // false.
                    pull_view_main.stopLoadMore()
                    list.addAll(bills.list)
                    rv_list?.adapter?.notifyDataSetChanged()
                    pull_view_main.setLoadComplete(true)
                }


            }

            // A failure stops only the spinner; currentNum stays the same, so the next pull-up
            // asks for the same page.
            override fun onOtherResult(result: HttpResult<GiftBillBean>?) {
                super.onOtherResult(result)
                pull_view_main.stopLoadMore()
            }
        })
    }
}
