/*
 * Lists the user's orders in a pull-to-refresh list and lets each row confirm receipt. `initHttp`
 * loads the first page with cursor 0 and replaces `mData`. `loadMore` passes the id of the last
 * loaded order as the cursor and appends the results. Both send `mData` to the adapter through
 * `onReresh` and toggle the refresh view's empty state. A successful confirmation and the parent's
 * `onChange` call both reload from the first page. Every network callback first checks that the
 * activity and view still exist, because responses can arrive after the fragment has lost its
 * view.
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
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class InLifeOrderDeliveryFragment : SupportFragment() {
    /**
     * Passed as the count argument of every `getOrderList` request, both for the first page and
     * for later pages.
     */
    private val count = 30
    /**
     * `initHttp` replaces this list on success, `loadMore` appends to it, and the adapter gets it
     * again through `onReresh` after each response.
     */
    private var mData = ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>()
    var adapter: InLifeOrderItemAdapter? = null

    /**
     * 确认收货
     */
    private fun confirmationReceipt(position: Int) {
        // Identifies the order by the `serialNumber` of the row at `position`. Success reloads the
        // whole first page through `initHttp`; failure only shows a toast and leaves the list
        // unchanged.
        InLifeShopManager.INSTANCE.confirmationReceipt(
            mData[position].serialNumber,
            object : HttpPostAdapterListener<Any?>() {
                override fun onFailResult(httpCode: Int, result: HttpResult<Any?>?) {
                    super.onFailResult(httpCode, result)
                    ToastUtil.getInstance().showToast("确认收货失败")
                }

                override fun onResult(httpCode: Int, result: HttpResult<Any?>?) {
                    ToastUtil.getInstance().showToast("确认收货成功")
                    initHttp()
                }
            })
    }

    override fun inflaterView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_list, null)
    }

    fun initHttp() {
        InLifeShopManager.INSTANCE.getOrderList(0, count,
            object : HttpPostAdapterListener<InlifeOrderListInfo>() {
                override fun onResult(httpCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                    // Callbacks can run after the fragment is detached or its view destroyed;
                    // `requireView` would throw then, so the response is dropped.
                    if (null == activity || null == view) return
                    if (null != requireView().findViewById<XRefreshView>(R.id.pull_view_main)) requireView().findViewById<XRefreshView>(
                        R.id.pull_view_main
                    ).stopRefresh()
                    // A null result throws here; otherwise the previous list is discarded and
                    // replaced by the returned orders.
                    mData = result!!.getJsonResult().data.orders
                    if (mData.size > 0) {
                        adapter!!.onReresh(mData)
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(false)
                    } else {
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(true)
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setLoadComplete(true)
                    }
                }

                override fun onFailResult(httpCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                    super.onFailResult(httpCode, result)
                    if (null == activity || null == view) return
                    if (null != requireView().findViewById<XRefreshView>(R.id.pull_view_main)) requireView().findViewById<XRefreshView>(
                        R.id.pull_view_main
                    ).stopRefresh()
                    // On failure the current `mData` is shown again unchanged and the refresh
                    // spinner is stopped.
                    adapter!!.onReresh(mData)
                }

                override fun onOtherResult(result: HttpResult<InlifeOrderListInfo>?) {
                    super.onOtherResult(result)
                    if (null == activity || null == view) return
                    if (null != requireView().findViewById<XRefreshView>(R.id.pull_view_main)) requireView().findViewById<XRefreshView>(
                        R.id.pull_view_main
                    ).stopRefresh()
                    adapter!!.onReresh(mData)
                }
            })
    }

    /**
     * Row clicks reach the adapter listener, and only the `tv_confirm_receipt` view id triggers a
     * confirmation. Refresh and load-more gestures are routed to `initHttp` and `loadMore`, after
     * a network check.
     */
    fun initView() {
        adapter = InLifeOrderItemAdapter(requireContext(), mData, R.layout.item_inlife_order_list,
            object : InLifeOrderItemAdapter.Companion.OnClickListener {
                override fun onClick(index: Int, v: View) {
                    when (v.id) {
                        R.id.tv_confirm_receipt -> confirmationReceipt(index)
                    }
                }

                override fun onDate(serverDate: Long, position: Int) {}
            })
        requireView().findViewById<RecyclerView>(R.id.recycler)
            ?.setLayoutManager(LinearLayoutManager(getContext()))
        requireView().findViewById<RecyclerView>(R.id.recycler)?.setAdapter(adapter)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoRefresh(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setAutoLoadMore(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.setMoveForHorizontal(true)
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
            ?.setCustomHeaderView(CircleHeaderView(activity))
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
            ?.setCustomFooterView(CircleFooterView(activity))
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
            ?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    // With no network only a toast is shown and no request is sent; the same check
                    // guards load-more below.
                    if (!NetWorkUtils.isNetworkAvailable()) ToastUtils.showMessage(
                        getActivity(),
                        "网络出错"
                    ) else initHttp()
                }

                override fun onLoadMore(isSilence: Boolean) {
                    super.onLoadMore(isSilence)
                    if (!NetWorkUtils.isNetworkAvailable()) ToastUtils.showMessage(
                        getActivity(),
                        "网络出错"
                    ) else loadMore()
                }
            })
        requireView().findViewById<XRefreshView>(R.id.pull_view_main)
            ?.setEmptyView(R.layout.inlife_empty_list_layout)
    }

    /**
     * Pages by cursor: with 30 orders loaded, the request asks for up to `count` orders starting
     * after the id of the 30th order.
     */
    fun loadMore() {
        // Requires at least one loaded order: on an empty mData loading stops without a request.
        if (mData.isEmpty()) {
            view?.findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
            return
        }
        // The last element's `id` is the cursor, so `mData` must keep server order for paging to
        // continue correctly.
        InLifeShopManager.INSTANCE.getOrderList(mData[mData.size - 1].id, count,
            object : HttpPostAdapterListener<InlifeOrderListInfo>() {
                override fun onResult(httpCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                    if (null == activity || null == view) return
                    if (null != requireView().findViewById<XRefreshView>(R.id.pull_view_main)) requireView().findViewById<XRefreshView>(
                        R.id.pull_view_main
                    ).stopLoadMore()
                    // A null result appends nothing. A non-empty page is appended. An empty page
                    // marks loading complete, so no further load-more follows.
                    if (null != result)
                        if (result.getJsonResult().data.orders.size > 0) mData.addAll(result.getJsonResult().data.orders) else requireView().findViewById<XRefreshView>(
                            R.id.pull_view_main
                        )?.setLoadComplete(true)
                    // The empty view is re-evaluated against the whole list, not only the new
                    // page.
                    if (mData.size > 0) {
                        adapter!!.onReresh(mData)
                        requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(false)
                    } else requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.enableEmptyView(true)
                }

                override fun onFailResult(httpCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                    super.onFailResult(httpCode, result)
                    if (null == activity || null == view) return
                    if (null != requireView().findViewById<XRefreshView>(R.id.pull_view_main)) requireView().findViewById<XRefreshView>(
                        R.id.pull_view_main
                    ).stopLoadMore()
                    // Failed or other results keep the already loaded orders on screen and only
                    // end the load-more state.
                    adapter!!.onReresh(mData)
                }

                override fun onOtherResult(result: HttpResult<InlifeOrderListInfo>?) {
                    super.onOtherResult(result)
                    if (null == activity || null == view) return
                    requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.stopLoadMore()
                    adapter!!.onReresh(mData)
                }
            })
    }

    /**
     * The parent pager calls this when the page is scrolled to or its refresh event fires, which
     * always reloads from the first page.
     */
    override fun onChange() {
        super.onChange()
        initHttp()
    }

    override fun onPause() {
        super.onPause()
        // `stopLoadMore` is called only when `isStopLoadMore` returns true.
        if (requireView().findViewById<XRefreshView>(R.id.pull_view_main)?.isStopLoadMore() == true) requireView().findViewById<XRefreshView>(
            R.id.pull_view_main
        )?.stopLoadMore()
    }

    /**
     * `initView` looks up views with `requireView`, so it runs here, once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
