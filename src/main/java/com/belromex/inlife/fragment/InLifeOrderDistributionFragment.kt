/*
 * Shows the orders of one status in a pull-to-refresh list that pages by the id of the last order
 * held. Pull-down and onChange call initHttp, which asks with cursor 0 and replaces mData. Pull-up
 * calls loadMore, which appends the next page, or runs initHttp when nothing is loaded yet. mData
 * is the list handed to the adapter. Each response callback returns at once when the fragment has
 * no activity, so a late answer leaves the screen alone.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.inlife.adapter.InLifeOrderItemAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.InlifeOrderListInfo
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 * 待发货（status 20）订单。Rows open the order detail through the adapter; these orders have no
 * buttons in the list.
 */
class InLifeOrderDistributionFragment : SupportFragment() {
    private val status = 20
    /**
     * A first-page reply replaces this list with a new one, so the adapter is always given the
     * current list through onReresh rather than relying on a shared reference.
     */
    private var mData = ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>()
    private var adapter: InLifeOrderItemAdapter? = null

    override fun inflaterView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both callbacks are empty, so clicks and date events coming from rows do nothing on this
        // page.
        adapter = InLifeOrderItemAdapter(requireContext(), mData, R.layout.item_inlife_order_list,
            object : InLifeOrderItemAdapter.Companion.OnClickListener {
                override fun onClick(position: Int, v: View) {}
                override fun onDate(time: Long, position: Int) {}
            })
        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        val refreshView = view.findViewById<XRefreshView>(R.id.pull_view_main)
        refreshView.setAutoRefresh(true)
        refreshView.setAutoLoadMore(true)
        refreshView.setMoveForHorizontal(true)
        refreshView.setCustomHeaderView(CircleHeaderView(activity))
        refreshView.setCustomFooterView(CircleFooterView(activity))
        refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // Without a network, only a toast is shown and no request is sent.
                if (!NetWorkUtils.isNetworkAvailable()) ToastUtils.showMessage(activity, "网络出错") else initHttp()
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) ToastUtils.showMessage(activity, "网络出错") else loadMore()
            }
        })
        refreshView.setEmptyView(R.layout.inlife_empty_list_layout)
    }

    /**
     * Looked up through the fragment's view on every call, so it is null once the view is gone and
     * the ?. calls after it then do nothing.
     */
    private fun refreshView(): XRefreshView? = view?.findViewById(R.id.pull_view_main)

    fun initHttp() {
        // Cursor 0 asks for the first page; its reply replaces mData rather than adding to it.
        InLifeShopManager.INSTANCE.getOrderList(0, status, object : HttpPostAdapterListener<InlifeOrderListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                if (activity == null) return
                refreshView()?.stopRefresh()
                // A reply without an order list counts as empty, which shows the empty view and
                // marks loading complete so pull-up stops asking for more.
                mData = result?.jsonResult?.data?.orders ?: ArrayList()
                adapter?.onReresh(mData)
                refreshView()?.enableEmptyView(mData.isEmpty())
                if (mData.isEmpty()) refreshView()?.setLoadComplete(true)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                super.onFailResult(statusCode, result)
                if (activity == null) return
                refreshView()?.stopRefresh()
                // On a failed or refused reply the old list is kept and simply drawn again.
                adapter?.onReresh(mData)
            }

            override fun onOtherResult(result: HttpResult<InlifeOrderListInfo>?) {
                super.onOtherResult(result)
                if (activity == null) return
                refreshView()?.stopRefresh()
                adapter?.onReresh(mData)
            }
        })
    }

    /**
     * The id of the last loaded order is the paging cursor.
     */
    fun loadMore() {
        // With nothing loaded there is no last id to page from, so the first page is loaded
        // instead.
        if (mData.isEmpty()) {
            initHttp()
            return
        }
        // For example, if the last order shown has id 57, the request sends 57 as the cursor
        // together with status 20.
        InLifeShopManager.INSTANCE.getOrderList(mData[mData.size - 1].id, status, object : HttpPostAdapterListener<InlifeOrderListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                if (activity == null) return
                refreshView()?.stopLoadMore()
                val orders = result?.jsonResult?.data?.orders
                // An empty page ends paging by marking load complete; otherwise the new orders are
                // appended and the whole list is redrawn.
                if (orders.isNullOrEmpty()) {
                    refreshView()?.setLoadComplete(true)
                } else {
                    mData.addAll(orders)
                    adapter?.onReresh(mData)
                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                super.onFailResult(statusCode, result)
                if (activity == null) return
                // A failed page leaves mData as it was, so the next pull-up sends the same last id
                // again.
                refreshView()?.stopLoadMore()
            }

            override fun onOtherResult(result: HttpResult<InlifeOrderListInfo>?) {
                super.onOtherResult(result)
                if (activity == null) return
                refreshView()?.stopLoadMore()
            }
        })
    }

    /**
     * InLifeMyOrderFragment calls this when the page is shown or an order changed: reload from the
     * first page.
     */
    override fun onChange() {
        super.onChange()
        initHttp()
    }
}
