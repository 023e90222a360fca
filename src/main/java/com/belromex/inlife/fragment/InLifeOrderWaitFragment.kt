/*
 * Lists orders in a pull-to-refresh RecyclerView and lets the user open an order's detail, cancel
 * it with a reason, or pay for it again. The rows live in mData: initHttp replaces it with the
 * first page, loadMore appends pages keyed by the last order's id, and every click position from
 * the adapter indexes it, so it must stay in step with what the adapter shows. initView must run
 * before any loader, because the loaders dereference adapter and the pull view, and it runs from
 * onViewCreated. Cancel and pay first fetch data through InLifeShopManager, then open a popup
 * created on first use, whose callbacks send the next request and reload the first page.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.adapter.InLifeOrderItemAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.InLifeRefuseListInfo
import com.belromex.inlife.model.InlifeOrderListInfo
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.popupwindow.InLifePayPopupWindow
import com.belromex.tools.DataUtil
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.OrderDetailPopupWindow

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class InLifeOrderWaitFragment :SupportFragment() {

    /**
     * Cancel-reason popup, built on the first selectRefund call and shown again for later orders.
     */
    private var popupWindow: OrderDetailPopupWindow? = null
    /**
     * Set in initView; initHttp, loadMore and their failure paths use it with !!, so they need
     * initView to have run.
     */
    var adapter: InLifeOrderItemAdapter? = null
    /**
     * Orders in display order, indexed by adapter positions in onClick, submit and pay.
     */
    private var mData = ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>()
    /**
     * Page size, used for both the first page and each load-more request.
     */
    private val count = 10
    /**
     * Payment popup, created on the first pay() that has a non-zero amount and reused afterwards.
     */
    private var payPopupWindow: InLifePayPopupWindow? = null
    /**
     * Reason texts from the last reasonsList reply, indexed by the popup's reasonPosition. It is
     * cleared and refilled in place, never reassigned, so it stays the same object that was handed
     * to the popup.
     */
    var arrayList = ArrayList<String>()

    // Order the cancel-reason popup currently refers to; the popup is reused across orders
    private var refundPosition = 0

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_list, null)
    }

    /**
     * initView runs here rather than in inflaterView because it uses requireView(), which throws
     * until the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Loads the first page (cursor 0, 10 orders) and replaces mData with it.
     */
    fun initHttp() {
        InLifeShopManager.INSTANCE.getOrderList(
            0,
            count,
            object : HttpPostAdapterListener<InlifeOrderListInfo>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InlifeOrderListInfo>?
                ) {
                    // The reply may arrive after the view is destroyed; requireView() would then
                    // throw, so the handler stops here.
                    if (view?.findViewById<View>(R.id.pull_view_main) == null) return
                    if ((requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?) != null) {
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.stopRefresh()
                    }
                    // mData is swapped for the new list, so any rows loaded earlier by loadMore
                    // are dropped.
                    mData = result!!.jsonResult.data.orders
                    if (mData.size > 0) {
                        // With no orders, the empty view is shown and loading is marked complete
                        // so no further pages are requested.
                        adapter!!.onReresh(mData)
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.enableEmptyView(
                            false
                        )
                    } else {
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.enableEmptyView(
                            true
                        )
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setLoadComplete(
                            true
                        )
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<InlifeOrderListInfo>?
                ) {
                    // On failure the old mData is kept and redrawn, and only the refresh indicator
                    // is stopped.
                    super.onFailResult(statusCode, result)
                    if ((view?.findViewById<View>(R.id.pull_view_main) as XRefreshView?) != null) {
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.stopRefresh()
                    }
                    adapter!!.onReresh(mData)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Each resume checks whether a payment recorded in DataUtil is still waiting to be
        // confirmed.
        getCallCheck()
    }

    private fun getCallCheck() {
        val serial_num = DataUtil.getSyn()
        val type = DataUtil.getPayType()
        // The check runs only when a serial number is stored (non-empty).
        if ("" != serial_num) {
            InLifeShopManager.INSTANCE.checkPay(
                serial_num,
                type.toString(),
                false,
                object : HttpPostAdapterListener<Any>() {
                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<Any>?
                    ) {
                        // Clearing the stored serial and type stops the check from repeating on
                        // the next resume; the list is then reloaded to show the new order state.
                        DataUtil.setSyn("")
                        DataUtil.setPayType(0)
                        initHttp()
                    }

                    override fun onOtherResult(result: HttpResult<Any>?) {
                        super.onOtherResult(result)
                    }
                })
        }
    }

    fun initView() {
        // Builds the adapter over mData. onDate is left empty, and onClick dispatches by the id of
        // the clicked child view.
        adapter = InLifeOrderItemAdapter(requireContext(), mData, R.layout.item_inlife_order_list,
            object : InLifeOrderItemAdapter.Companion.OnClickListener {
                override fun onDate(day: Long, position: Int) {
                }

                override fun onClick(position: Int, v: View) {
                    when (v.id) {
                        com.quamevik.ymLifeStyle.R.id.myListViewProduct -> {
                            val detail = InlifeOrderDetailFragment()
                            // The order number reaches the detail fragment through the host
                            // activity's intent extra "order_no", so it is set before the switch.
                            // The cast requires the host to be InLifeOrderActivity.
                            activity!!.intent.putExtra("order_no", mData[position].serialNumber)
                            (activity as InLifeOrderActivity).changeFragment(detail, true)
                        }

                        R.id.tv_cancel_order -> {
                            cancelOrder(v, position)
                        }

                        com.quamevik.ymLifeStyle.R.id.tv_pay_money -> {
                            pay(v, position)
                        }
                    }
                }

            })
        requireView().findViewById<RecyclerView>(R.id.recycler)?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.recycler)?.setAdapter(adapter)
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setAutoRefresh(true)
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setAutoLoadMore(true)
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setMoveForHorizontal(true)
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setCustomHeaderView(
            CircleHeaderView(activity)
        )
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setCustomFooterView(
            CircleFooterView(activity)
        )
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setXRefreshViewListener(object :
            XRefreshView.SimpleXRefreshListener() {

            // Without a network connection only a network-error toast is shown and no request is
            // sent; the same check guards onLoadMore.
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                } else {
                    initHttp()
                }
            }

            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                } else {
                    loadMore()
                }
            }
        })
        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.setEmptyView(
            R.layout.inlife_empty_list_layout)
    }

    /**
     * Asks the server to start a new payment for the order at position, then chooses a path by the
     * amount due.
     */
    private fun pay(v: View?, position: Int) {
        InLifeShopManager.INSTANCE.againPay(
            mData[position].serialNumber,
            object : HttpPostAdapterListener<InlifePayMentInfo>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InlifePayMentInfo>?
                ) {
                    if (result == null) return
                    // A zero amount skips the payment popup and confirms directly through giftPay
                    // using the paymentSn.
                    if (result.jsonResult.data.orderPaymentHistory.payAmount == 0.0) {
                        giftPay(result.jsonResult.data.orderPaymentHistory.paymentSn)
                    } else {
                        // The popup is created once. onClick dismisses it and reloads the list;
                        // onFail only dismisses it.
                        if (payPopupWindow == null) {
                            payPopupWindow =
                                InLifePayPopupWindow(
                                    activity as KJActivity,
                                    object :
                                        InLifePayPopupWindow.PopupClick {
                                        override fun onClick() {
                                            payPopupWindow!!.dismiss()
                                            initHttp()
                                        }

                                        override fun onFail() {
                                            payPopupWindow!!.dismiss()
                                        }

                                    })
                        }
                        // Each call loads the current payment history into the popup before
                        // showing it at the bottom, anchored to the clicked view.
                        payPopupWindow!!.getPayMessage(result.jsonResult.data.orderPaymentHistory)
                        payPopupWindow!!.showAtLocation(
                            v, Gravity.BOTTOM, 0, 0)
                        payPopupWindow!!.startAnim()
                    }
                }
            })
    }

    /**
     * Confirms a zero-amount payment by calling checkPay with the fixed type "5".
     */
    private fun giftPay(payment_sn: String) {
        InLifeShopManager.INSTANCE.checkPay(
            payment_sn,
            "5",
            false,
            object : HttpPostAdapterListener<Any>() {
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<Any>?
                ) {
                    // In onResult, status 500 is reported as a failure with its code and any other
                    // status as success; the list reloads either way.
                    if (statusCode == 500) {
                        ToastUtils.showMessage("支付失败，code:$statusCode")
                    } else {
                        ToastUtils.showMessage("支付成功")
                    }
                    initHttp()
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<Any>?
                ) {
                    super.onFailResult(statusCode, result)
                    // On the failure path a toast appears only for status 500, and the list is not
                    // reloaded.
                    if (statusCode == 500) {
                        ToastUtils.showMessage("支付失败，code:$statusCode")
                    }
                }
            })
    }

    /**
     * Fetches the cancel reasons each time, refills arrayList, and then opens the reason popup. A
     * null reply leaves the popup closed.
     */
    fun cancelOrder(v: View, position: Int) {
        InLifeShopManager.INSTANCE.reasonsList(object : HttpPostAdapterListener<InLifeRefuseListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeRefuseListInfo>?) {
                if (result == null) return
                arrayList.clear()
                for (i in result.jsonResult.data.reasonList) {
                    arrayList.add(i.reason)
                }
                selectRefund(v, position)
            }
        })
    }

    fun loadMore() {
        // Cursor for the next page is the id of the last loaded order. This requires at least one
        // loaded order: with an empty mData no request is sent and loading just stops.
        if (mData.isEmpty()) {
            (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.stopLoadMore()
            return
        }
        // Example: with 10 orders loaded, the cursor is mData[9].id and the next 10 orders are
        // requested.
        InLifeShopManager.INSTANCE.getOrderList(
            mData[mData.size - 1].id,
            count,
            object : HttpPostAdapterListener<InlifeOrderListInfo>() {

                override fun onResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                    // This stops once the view is gone, before requireView() is reached.
                    if (view == null) return
                    (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)
                        ?.stopLoadMore()
                    // A non-empty page is appended; an empty page marks loading complete. A null
                    // result changes nothing, but the list is still redrawn below.
                    if (result != null) {
                        if (result.jsonResult.data.orders.size > 0) {
                            mData.addAll(result.jsonResult.data.orders)
                        } else {
                            (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)
                                ?.setLoadComplete(true)
                        }
                    }
                    if (mData.size > 0) {
                        adapter!!.onReresh(mData)
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.enableEmptyView(
                            false
                        )
                    } else {
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.enableEmptyView(
                            true
                        )
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<InlifeOrderListInfo>?
                ) {
                    super.onFailResult(statusCode, result)
                    if ((view?.findViewById<View>(R.id.pull_view_main) as XRefreshView?) != null) {
                        (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.stopLoadMore()
                    }
                    // On failure the loaded rows are kept and redrawn after the load-more
                    // indicator stops.
                    adapter!!.onReresh(mData)
                }
            })
    }

    fun selectRefund(v: View, position: Int) {
        // The popup listener reads this field when clicked rather than capturing position, so it
        // must be updated before the popup is shown.
        refundPosition = position
        if (popupWindow == null)
            popupWindow = OrderDetailPopupWindow(activity,
                arrayList, null, "请选择取消原因", object : OrderDetailPopupWindow.PopupClick {
                    override fun clickResult(reasonPosition: Int) {
                        // reasonPosition indexes the reason list (arrayList), while refundPosition
                        // indexes mData.
                        submit(refundPosition, reasonPosition)
                    }
                })
        popupWindow!!.showAtLocation(
            v, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Sends the order's serial number with the chosen reason text and reloads the list on reply.
     * Example: order_position 2 and position 1 send mData[2].serialNumber with arrayList[1].
     */
    fun submit(order_position: Int, position:Int){
        InLifeShopManager.INSTANCE.application(
            mData[order_position].serialNumber,
            arrayList[position],
            object :HttpPostAdapterListener<InLifeOrderDetailInfo>(){
                override fun onResult(
                    statusCode: Int,
                    result: HttpResult<InLifeOrderDetailInfo>?
                ) {
                    initHttp()
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // stopLoadMore is called only when the pull view exists and reports isStopLoadMore as
        // true.
        if ((requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?) != null && (requireView().findViewById<View>(
                R.id.pull_view_main
            ) as XRefreshView?)?.isStopLoadMore == true
        ) {
            (requireView().findViewById<View>(R.id.pull_view_main) as XRefreshView?)?.stopLoadMore()
        }
    }

    override fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key with the pay popup open: it is dismissed unless this is a fast double press,
        // and the base result is returned. With the reason popup open, it is dismissed and false
        // is returned. Otherwise true is returned. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payPopupWindow != null && payPopupWindow!!.isShowing) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    payPopupWindow!!.dismiss()
                }
                return super.onFragmentKeyDown(keyCode, event)
            } else if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return false
            } else {
                return true
            }
        }
        return super.onFragmentKeyDown(keyCode, event)
    }

    override fun onChange() {
        super.onChange()
        // Reloads the first page whenever the base class signals a change.
        initHttp()
    }
}
