/*
 * Shows a pull-to-refresh list of the user's orders and runs the actions tapped in each row: buy
 * again, confirm receipt, cancel with a chosen reason, and pay. initView builds the adapter and
 * the refresh view, whose refresh and load-more callbacks call initHttp and loadMore. Both fill
 * the shared mData list, which the adapter, the row countdown timer and the actions read by row
 * position. Actions that change an order end by calling initHttp, so the list is reloaded from the
 * server. The two popups are created on first use and kept in fields, and the back key dismisses
 * whichever one is showing.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.andview.refreshview.XRefreshView
import com.belromex.R
import com.belromex.inlife.adapter.InLifeOrderItemAdapter
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.InLifeRefuseListInfo
import com.belromex.inlife.model.InlifeOrderListInfo
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.popupwindow.InLifePayPopupWindow
import com.belromex.tools.AndroidUtil
import com.belromex.tools.JumpUtils
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.OrderDetailPopupWindow

import java.lang.ref.SoftReference

import kotlinx.android.synthetic.main.fragment_inlife_order_list.*

import org.jetbrains.annotations.NotNull
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

class InLifeOrderItemFragment : SupportFragment() {
    var adapter: InLifeOrderItemAdapter? = null
    private var count: Int = 0
    private var popupWindow: OrderDetailPopupWindow? = null
    /**
     * Holds only the most recently started row timer, and onDestroyView cancels this one.
     */
    var countDownTimer: Companion.MyCount? = null
    /**
     * Reason texts for the cancel popup. The index the user picks in the popup is used by submit
     * to read the reason back from this list.
     */
    var arrayList = arrayListOf<String>()
    /**
     * Orders currently shown, in the order the server returned them, and the adapter's row
     * positions index into this list. initHttp replaces it with a new list, while loadMore appends
     * to it.
     */
    private var mData = arrayListOf<InLifeOrderDetailInfo.OrderDetailInfo>()
    private var payPopupWindow: InLifePayPopupWindow? = null
    // 正在取消的订单所在位置
    private var cancelPosition: Int = 0
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_list, null)
    }
    companion object {
        /**
         * Counts down one order row. Each tick formats the remaining milliseconds with
         * AndroidUtil.convertTimeDian, stores the text in that row's time field and redraws only
         * that row. It keeps the list and position it was given, so it writes into the list object
         * that was current when onDate created it.
         */
        class MyCount(millisInFuture: Long, countDownInterval: Long, val context: SoftReference<Activity>, var mData: ArrayList<InLifeOrderDetailInfo.OrderDetailInfo>, var position: Int, var adapter: InLifeOrderItemAdapter? = null) : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                var text = AndroidUtil.convertTimeDian(millisUntilFinished)
                mData[position].time = text
                adapter?.notifyItemChanged(position) //会刷新的行数
            }

        }
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        super.onViewCreated(view, inState)

        initView()
    }

    override fun onPause() {
        super.onPause()
        // The synthetic view lookup can return null once the view is gone, so every use of
        // pull_view_main in this class is null-checked or called with ?.
        if (pull_view_main == null)
            return
        if (pull_view_main.isStopLoadMore)
            pull_view_main.stopLoadMore()
    }

    fun initView() {
        adapter = InLifeOrderItemAdapter(requireActivity(), mData, R.layout.item_inlife_order_list, object : InLifeOrderItemAdapter.Companion.OnClickListener {

            // The adapter calls this with a row's remaining time in milliseconds, and it starts a
            // one-second timer for that row. For 90000 it ticks about once a second for 90
            // seconds.
            override fun onDate(time: Long, position: Int) {
                countDownTimer = MyCount(time, 1000, SoftReference(activity!!), mData, position, adapter)
                countDownTimer!!.start()

            }

            // Dispatches on the id of the tapped child view, and ids not listed here are ignored.
            override fun onClick(position: Int, v: View) {
                when (v.id) {
                    R.id.tv_again_buy//再来一单
                    -> reqBuyAgain(position)

                    R.id.tv_confirm_receipt//确认收货
                    -> confirmationReceipt(position)

                    R.id.tv_cancel_order//取消订单
                    -> cancelOrder(v, position)

                    com.quamevik.ymLifeStyle.R.id.tv_pay_money//去付款
                    -> pay(v,position)
                }
            }
        })
        recycler?.layoutManager = LinearLayoutManager(context)
        recycler?.adapter = adapter
        pull_view_main?.setAutoRefresh(true)
        pull_view_main?.setAutoLoadMore(true)
        pull_view_main?.setMoveForHorizontal(true)
        pull_view_main?.setCustomHeaderView(CircleHeaderView(activity))
        pull_view_main?.setCustomFooterView(CircleFooterView(activity))
        // Pulling down reloads the first page through initHttp, and reaching the bottom fetches
        // the next page through loadMore. Both stop with a toast when the network is unavailable
        // and leave the list as it is.
        pull_view_main?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    return
                }
                loadMore()
            }

            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                if (!NetWorkUtils.isNetworkAvailable()) {
                    ToastUtils.showMessage(activity, "网络出错")
                    return
                }
                initHttp()
            }

        })
        pull_view_main?.setEmptyView(R.layout.inlife_empty_list_layout)
    }
    /**
     * Reloads the first page whenever the SupportFragment onChange hook fires.
     */
    override fun onChange() {
        super.onChange()
        initHttp()
    }
    fun initHttp() {
        // Passes 0 as the cursor to ask for the first page, while loadMore passes the last loaded
        // order id instead.
        InLifeShopManager.INSTANCE.getOrderList(0, count, object : HttpPostAdapterListener<InlifeOrderListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                // The reply can arrive after the fragment is detached, and returning here avoids
                // touching a missing activity.
                if (activity == null) return
                if (pull_view_main != null)
                    pull_view_main.stopRefresh()
                // Replaces the whole list, so a refresh drops any pages that loadMore added. If
                // the page is empty, the empty view is shown and load-more is marked complete.
                mData = result!!.jsonResult.data.orders
                if (mData.size > 0) {
                    if (pull_view_main != null)
                        pull_view_main.enableEmptyView(false)
                    adapter?.onReresh(mData)
                } else {
                    if (pull_view_main != null) {
                        pull_view_main.enableEmptyView(true)
                        pull_view_main.setLoadComplete(true)
                    }
                }
            }

            // On failure the list keeps its old contents and the adapter is redrawn with them.
            override fun onFailResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                super.onFailResult(statusCode, result)
                if (pull_view_main != null) {
                    pull_view_main.stopRefresh()
                }
                adapter!!.onReresh(mData)
            }
        })
    }

    fun loadMore() {
        // With no orders there is no last id to page from, and mData[mData.size - 1] would throw,
        // so loading just stops.
        if (mData.isEmpty()) {
            pull_view_main?.stopLoadMore()
            return
        }
        // Uses the id of the last loaded order as the paging cursor. For example, with 20 orders
        // whose last id is 731, the request passes 731.
        InLifeShopManager.INSTANCE.getOrderList(mData[mData.size - 1].id, count, object : HttpPostAdapterListener<InlifeOrderListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                if (pull_view_main != null)
                    pull_view_main.stopLoadMore()

                if (result != null) {
                    // A non-empty page is appended to mData. An empty page marks loading complete,
                    // so the footer stops asking for more.
                    if (result.jsonResult.data.orders.size > 0) {
                        mData.addAll(result.jsonResult.data.orders)
                    } else {
                        if (pull_view_main != null)
                            pull_view_main.setLoadComplete(true)
                    }
                }

                if (mData.size > 0) {
                    adapter!!.onReresh(mData)
                }
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<InlifeOrderListInfo>?) {
                super.onFailResult(statusCode, result)
                if (pull_view_main != null) {
                    pull_view_main.stopLoadMore()
                }
                adapter!!.onReresh(mData)
            }
        })
    }

    //确认收货
    private fun confirmationReceipt(position: Int) {

        // Sends the row's serialNumber. On success the list is reloaded to show the new state, and
        // on failure only a toast is shown.
        InLifeShopManager.INSTANCE.confirmationReceipt(mData[position].serialNumber, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                ToastUtil.getInstance().showToast("确认收货成功")
                initHttp()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                ToastUtil.getInstance().showToast("确认收货失败")
            }
        })
    }

    /**
     * Settles an order whose amount due is zero without opening the payment popup, then reloads
     * the list. Status 500 counts as failure in both callbacks, and onResult reports success for
     * any other status.
     */
    private fun giftPay(paySn: String) {
        InLifeShopManager.INSTANCE.checkPay(paySn, "5", false, object : HttpPostAdapterListener<Any>() {

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                if (statusCode == 500) {
                    ToastUtils.showMessage("支付失败，code:$statusCode")
                }
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 500) {
                    ToastUtils.showMessage("支付失败，code:$statusCode")
                } else {
                    ToastUtils.showMessage("支付成功")
                }
                initHttp()
            }
        })
    }

    //去付款
    private fun pay(anchor: View, position: Int) {
        // Requests payment data for the row's serialNumber. A payAmount of exactly 0.00 goes to
        // giftPay with the paymentSn, and any other amount opens the payment popup filled from
        // orderPaymentHistory.
        InLifeShopManager.INSTANCE.againPay(mData[position].serialNumber, object : HttpPostAdapterListener<InlifePayMentInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifePayMentInfo>?) {
                if (result == null)
                    return
                if (result.jsonResult.data.orderPaymentHistory.payAmount == 0.00) {
                    giftPay(result.jsonResult.data.orderPaymentHistory.paymentSn)
                    return
                }
                // The popup is built once and reused. Its success callback dismisses it and
                // reloads the list, while onFail only dismisses it.
                if (payPopupWindow == null) {
                    payPopupWindow = InLifePayPopupWindow(activity as KJActivity, object : InLifePayPopupWindow.PopupClick {
                        override fun onClick() {
                            payPopupWindow?.dismiss()
                            initHttp()
                        }

                        override fun onFail() {
                            payPopupWindow?.dismiss()
                        }

                    })
                }
                payPopupWindow!!.getPayMessage(result.jsonResult.data.orderPaymentHistory)
                payPopupWindow!!.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
                payPopupWindow!!.startAnim()
            }
        })
    }

    /**
     * 取消订单，需要用户选择取消类型
     */
    fun cancelOrder(@NotNull v: View, position: Int) {
        // Saved because submit runs later, from the popup callback, and needs to know which order
        // is being cancelled.
        cancelPosition = position

        InLifeShopManager.INSTANCE.reasonsList(object : HttpPostAdapterListener<InLifeRefuseListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeRefuseListInfo>?) {
                if (result == null)
                    return
                // This local list of reasons shadows the mData field only inside this callback.
                val mData = result.jsonResult.data.reasonList

                // Cleared first so reasons from an earlier cancel are not kept. The popup is shown
                // only after the reasons arrive.
                arrayList.clear()
                for (item in mData) {
                    arrayList.add(item.reason)
                }
                selectRefund(v)

            }
        })
    }

    private fun submit(i: Int) {
        // i is the popup index, so arrayList[i] is the reason text sent with the order's
        // serialNumber. The list is reloaded once the server replies.
        InLifeShopManager.INSTANCE.application(mData[cancelPosition].serialNumber, arrayList[i], object : HttpPostAdapterListener<InLifeOrderDetailInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeOrderDetailInfo>?) {
                initHttp()
            }
        })
    }

    fun selectRefund(v: View) {
        // The popup is created on the first cancel and reused for later ones. It is shown at the
        // bottom, anchored to the tapped view.
        if (popupWindow == null) {
            popupWindow = OrderDetailPopupWindow(activity, arrayList, null, "请选择取消原因", object : OrderDetailPopupWindow.PopupClick {
                override fun clickResult(i: Int) {
                    submit(i)
                }
            })
        }
        popupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
    }

    /**
     * 再次购买按钮的点击响应
     */
    private fun reqBuyAgain(position: Int) {
        // Disables btn_check during the request, and every callback below turns it back on and
        // closes the loading dialog, whether the call succeeded, failed or returned another
        // result. requireView throws if the view is gone, while the callbacks use view?. because
        // they may run after the view is destroyed.
        requireView().findViewById<TextView>(R.id.btn_check)?.isClickable = false
        (activity as? KJActivity)?.showCustomDialog(R.string.loading)
        // On success the user is taken to the cart.
        DisputeManager.getManager().buyAgain(mData[position].serialNumber, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                view?.findViewById<TextView>(R.id.btn_check)?.isClickable = true
                (activity as? KJActivity)?.dismissCustomDialog()
                JumpUtils.jumpCart(activity)
                ToastUtils.showMessage("添加购物车成功")
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                view?.findViewById<TextView>(R.id.btn_check)?.isClickable = true
                (activity as? KJActivity)?.dismissCustomDialog()
                ToastUtils.showMessage("再次购买请求失败")
            }

            override fun onOtherResult(result: HttpResult<Any>?) {
                view?.findViewById<TextView>(R.id.btn_check)?.isClickable = true
                (activity as? KJActivity)?.dismissCustomDialog()
                ToastUtils.showMessage(result?.jsonResult?.message)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the row timer so its ticks no longer redraw an adapter whose view is gone.
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
    }

    override fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //点击系统返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the payment popup open, back dismisses it unless the press counts as a fast
            // double click, and the key is then passed to the parent handler.
            if (payPopupWindow != null && payPopupWindow!!.isShowing) {
                if (!FastClickUtils.isFastDoubleClick())
                    payPopupWindow?.dismiss()
                return super.onFragmentKeyDown(keyCode, event)
            }
            // With the reason popup open, back only dismisses it and returns false. Keys other
            // than back always go to the parent handler.
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow?.dismiss()
                return false
            }
            return true //表示在当前fragment已经处理了返回键，后面的内容就不管我的事了
        }
        return super.onFragmentKeyDown(keyCode, event)
    }
}
