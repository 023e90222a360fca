/*
 * Shows a paged list of group-buy orders for one order status, with pull-to-refresh, load-more,
 * and cancel, pay, detail and share actions on each row. Data enters through reqData, which sends
 * the status and an optional last-order-id cursor to ShopManager and fills the shared mData list
 * that BookOrderAdapter renders. The isloading flag, set by loadMore and cleared by reFlash,
 * decides whether a response replaces the list or appends to it. inflaterView must run first to
 * set mOrderState and mTag, because every request, image tag and pay-result match depends on them.
 * Row buttons reach the adapter's click callback, which opens popups or screens for the order at
 * the tapped position.
 */
package com.belromex.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andview.refreshview.XRefreshView
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.utils.Log
import com.quamevik.ymLifeStyle.wxapi.wxpay.Util
import com.belromex.R
import com.belromex.activity.CollageDetailActivity
import com.belromex.activity.SecondActivity
import com.belromex.adapter.BookOrderAdapter
import com.belromex.app.BaseApplication
import com.belromex.app.UrlConstants
import com.belromex.bean.CollageOrderData
import com.belromex.manager.ShopManager
import com.belromex.tools.ALiYunUtils
import com.belromex.view.CircleFooterView
import com.belromex.view.CircleHeaderView
import com.belromex.widget.OrderDetailPopupWindow
import com.belromex.widget.PayPopupWindow
import com.belromex.widget.dialog.PayIntentBean

import java.util.ArrayList
import java.util.HashMap

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

class MyBookOrderFragment : SupportFragment() {
    /**
     * Payment popup from the latest toPay call; the back-key handler also checks it.
     */
    private var payPopupWindow: PayPopupWindow? = null
    /**
     * Cancel-reason popup, built on the first cancel tap and reused until the view is destroyed.
     */
    private var popupWindow: OrderDetailPopupWindow? = null

    /**
     * Joins the class name with the status, so instances for different statuses get distinct
     * Picasso tags and separate pay-result matching.
     */
    internal var mTag: String = ""
    /**
     * Orders in display order; the adapter holds this same list, so each change here is followed
     * by a redraw through clearListView.
     */
    private val mData = ArrayList<CollageOrderData.CollageOrder>()
    private var mMyOrderAdapter: BookOrderAdapter? = null
    /**
     * True after loadMore and reset by reFlash; when true, responses append with no blocking
     * dialog, and when false they replace the list.
     */
    private var isloading: Boolean = false
    /**
     * Set when a page returns fewer than 10 orders; it makes loadMore stop without sending a
     * request.
     */
    private var noMoreData: Boolean = false
    private var mOrderState: String = ""

    /**
     * Whether the lazy first init should request data; it is read from arguments in inflaterView.
     */
    private var needFlash: Boolean = false

    // 取消原因弹窗当前对应的订单位置
    private var cancelPosition: Int = 0



    /**
     * First-page request: an empty orderId carries no cursor, so the first page of this status is
     * asked for.
     */
    private fun initMyData() {
        needFlash = false
        val params = HashMap<String, String>()
        params["orderId"] = ""
        params["status"] = mOrderState
        reqData(params)
    }


    /**
     * Needs the inflated view, so it is called from onViewCreated; it wires the adapter, the list,
     * the refresh control and the retry text.
     */
    private fun initView() {
        // The error layout is hidden here only when the network is up; otherwise it keeps the
        // visibility the layout gives it.
        if (NetWorkUtils.isNetworkAvailable(context)) {
            val layoutEmpty = requireView().findViewById<LinearLayout>(R.id.layout_empty)
            layoutEmpty.visibility = View.GONE
        }
        // The adapter receives mData and mTag, so later list changes and image tags work on the
        // same objects.
        mMyOrderAdapter = BookOrderAdapter(mData, mTag)
        if (mMyOrderAdapter != null) {
            mMyOrderAdapter!!.click = object : BookOrderAdapter.OnItemButtonClick {
                override fun onClick(v: View, position: Int) {
                    when (v.id) {
                        R.id.ll_product_item -> toOrderDetail(position)
                        R.id.tv_order_detail,
                        R.id.tv_book_detail ->
                            toBookOrderDetail(position)
                        R.id.tv_cancel_order -> cancleOrder(v, position)
                        com.quamevik.ymLifeStyle.R.id.tv_pay_money -> toPay(v, position)
                        com.quamevik.ymLifeStyle.R.id.tv_share -> {
                            mobileinvite(v,position)
                        }
                    }
                }
            }
        }

        val recycler_view = requireView().findViewById<RecyclerView>(R.id.recycler_view_book_order)
        if (recycler_view != null) {
            recycler_view.setHasFixedSize(true)
            // A grid with a span count of 1 lays rows out as a single column.
            val layoutManager = GridLayoutManager(recycler_view.context, 1)
            recycler_view.layoutManager = layoutManager
            recycler_view.recycledViewPool.clear()
            recycler_view.removeAllViews()
            recycler_view.adapter = mMyOrderAdapter

            val defaultItemAnimator = DefaultItemAnimator()
            recycler_view.itemAnimator = defaultItemAnimator
        }

        val xRefreshView = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
        if (xRefreshView != null) {
            val headerView = CircleHeaderView(xRefreshView.context)
            xRefreshView.setCustomHeaderView(headerView)
            xRefreshView.setCustomFooterView(CircleFooterView(xRefreshView.context))
            // Auto load-more calls onLoadMore when the footer is reached, which calls loadMore;
            // noMoreData decides whether a request follows.
            xRefreshView.setAutoLoadMore(true)
            xRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    reFlash()
                }

                override fun onLoadMore(isSilence: Boolean) {
                    loadMore()
                }
            })
            xRefreshView.setOnRecyclerViewScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val picasso = Picasso.with(xRefreshView.context)
                    // Image loads tagged with mTag are paused while the list settles after a
                    // fling, and resumed when it is idle or dragged by a finger.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
                            || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        picasso.resumeTag(mTag)
                    } else {
                        picasso.pauseTag(mTag)
                    }
                }
            })
        }
        // The retry text on the error layout restarts from the first page.
        val textView_refresh = requireView().findViewById<TextView>(R.id.tv_refresh)
        if (textView_refresh != null) {
            textView_refresh.setOnClickListener { reFlash() }
        }
    }

    /**
     * Next-page request, sending the id of the last order held as the cursor. With 20 orders
     * shown, the id of mData[19] is sent; with no orders, the orderId key is left out.
     */
    private fun loadMore() {
        // Set before the noMoreData check, so responses are treated as appends until reFlash
        // clears it.
        isloading = true
        // When there are no more pages, the footer is marked complete and no request is made.
        if (noMoreData) {
            val xRefreshView = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
            if (xRefreshView != null) {
                xRefreshView.setLoadComplete(true)
            }
            return
        }
        val params = HashMap<String, String>()
        if (mData.size > 0) {
            params["orderId"] = mData[mData.size - 1].id.toString()
        }
        params["status"] = mOrderState
        reqData(params)
    }

    /**
     * Clears cached row views and redraws every row from mData; it runs after each change to the
     * list.
     */
    private fun clearListView() {
        val recycler_view = requireView().findViewById<RecyclerView>(R.id.recycler_view_book_order)
        if (recycler_view != null) {
            val recycledViewPool = recycler_view.recycledViewPool
            recycledViewPool?.clear()
        }
        if (mMyOrderAdapter != null) {
            mMyOrderAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Requests one page; the network check picks between a server call and showing the error
     * layout with a toast.
     */
    private fun reqData(params: HashMap<String, String>) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            val layoutEmpty = requireView().findViewById<LinearLayout>(R.id.layout_empty)
            if (layoutEmpty != null) {
                layoutEmpty.visibility = View.GONE
            }
            // The blocking dialog is shown for first-page loads only; load-more relies on the
            // footer's own indicator.
            if (!isloading) {
                if (activity != null) {
                    (activity as KJActivity).showCustomDialog(getString(R.string.loading))
                }
            }
            // Both callbacks can arrive after the view is gone, so each checks view before calling
            // requireView, which throws when the view is null.
            ShopManager.getInstance().getCollectiveOrders(params, object : HttpPostAdapterListener<CollageOrderData>() {

                override fun onResult(statusCode: Int, result: HttpResult<CollageOrderData>?) {
                    // With the view gone, only the dialog is closed, since no widgets remain to
                    // update.
                    if (this@MyBookOrderFragment.view == null) {
                        if (!isloading && activity != null) {
                            (activity as KJActivity).dismissCustomDialog()
                        }
                        return
                    }
                    // A refresh replaces the list, while a load-more keeps the existing rows and
                    // appends.
                    if (!isloading) {
                        mData.clear()
                    }
                    var orders = result?.jsonResult?.data?.orderList

                    // A full page of 10 or more means more may follow; a missing list counts as 0
                    // and ends paging. For example, 7 returned orders are appended and noMoreData
                    // becomes true.
                    if (orders?.size?:0 >= 10) {//正常情况下，每次加载10 项
                        if (orders!=null)mData.addAll(orders!!)
                        clearListView()
                    } else {
                        if (orders!=null)mData.addAll(orders!!)
                        noMoreData = true
                        clearListView()
                    }
                    // An empty list after the update shows the no-orders placeholder; any rows
                    // hide it.
                    if (mData.size == 0) {
                        val iv_prompt = requireView().findViewById<ImageView>(R.id.iv_prompt1)
                        if (iv_prompt != null) {
                            iv_prompt.setImageResource(R.mipmap.newpdnone)
                        }
                        val ll_nogood = requireView().findViewById<LinearLayout>(R.id.ll_nogood)
                        if (ll_nogood != null) {
                            ll_nogood.visibility = View.VISIBLE
                        }
                    } else {
                        val ll_nogood = requireView().findViewById<LinearLayout>(R.id.ll_nogood)
                        if (ll_nogood != null) {
                            ll_nogood.visibility = View.GONE
                        }
                    }

                    // Refresh path: close the dialog, stop the header spinner, and tell the footer
                    // whether more pages remain.
                    if (!isloading) {
                        if (activity != null) {
                            (activity as KJActivity).dismissCustomDialog()
                        }
                        val xRefreshView = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
                        if (xRefreshView != null) {
                            xRefreshView.stopRefresh()
                        }
                        if (noMoreData) {
                            val xRefreshView2 = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
                            if (xRefreshView2 != null) {
                                xRefreshView2.setLoadComplete(true)
                            }
                        } else {
                            val xRefreshView2 = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
                            if (xRefreshView2 != null) {
                                xRefreshView2.setLoadComplete(false)
                            }
                        }
                    } else {
                        // Load-more path only stops the footer spinner; a set noMoreData is
                        // applied to the footer by the next loadMore call.
                        val xRefreshView2 = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
                        if (xRefreshView2 != null) {
                            xRefreshView2.stopLoadMore()
                        }
                    }
                }

                // On failure, the spinners and dialog are stopped and the error layout is shown;
                // mData keeps its rows.
                override fun onFailResult(statusCode: Int, result: HttpResult<CollageOrderData>?) {
                    if (this@MyBookOrderFragment.view == null) {
                        if (!isloading && activity != null) {
                            (activity as KJActivity).dismissCustomDialog()
                        }
                        return
                    }
                    reSetListView()
                    val layoutEmpty = requireView().findViewById<LinearLayout>(R.id.layout_empty)
                    if (layoutEmpty != null) {
                        layoutEmpty.visibility = View.VISIBLE
                    }
                }

            })
        } else {
            // Same cleanup as a failed response, plus a toast about the network.
            reSetListView()
            val layoutEmpty = requireView().findViewById<LinearLayout>(R.id.layout_empty)
            if (layoutEmpty != null) {
                layoutEmpty.visibility = View.VISIBLE
            }
            ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试")
        }
    }

    /**
     * Stops whichever indicator the current mode uses, chosen by isloading.
     */
    private fun reSetListView() {
        if (!isloading) {
            if (activity != null) {
                (activity as KJActivity).dismissCustomDialog()
            }
            val xRefreshView = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
            if (xRefreshView != null) {
                xRefreshView.stopRefresh()
            }
        } else {
            val xRefreshView = requireView().findViewById<XRefreshView>(R.id.x_refresh_view)
            if (xRefreshView != null) {
                xRefreshView.stopLoadMore()
            }
        }
    }

    /**
     * Opens the cancel-reason popup for the order at b. The reasons are fetched from the server
     * the first time, and the popup is then kept in popupWindow.
     */
    private fun cancleOrder(v: View, b: Int) {
        // Stored in a field because the kept popup's callback reads cancelPosition, so a reused
        // popup acts on the latest tapped order, not the first one.
        cancelPosition = b
        if (popupWindow == null) {
            if (activity!=null)(activity as KJActivity).showCustomDialog(getString(R.string.loading))

            ShopManager.getInstance().cancelList(object : HttpPostListener<Any> {
                override fun onResult(code: Int, response: HttpResult<Any>?) {
                    if (activity!=null)(activity as KJActivity).dismissCustomDialog()
                    if (code == 200) {
                        val obj = response!!.jsonData
                        // Reasons arrive as a JSON array of strings; a missing array gives an
                        // empty list.
                        val list = obj.optJSONArray("cancelReasons")
                        val string_list = ArrayList<String>()
                        if (list != null) {
                            val len = list!!.length()
                            for (i in 0 until len) {
                                string_list.add(list!!.optString(i))
                            }
                        }
                        // The popup is built inside the response callback, so it shows only after
                        // the reasons arrive, and only for code 200.
                        popupWindow = OrderDetailPopupWindow(activity, string_list, null, "取消原因", object : OrderDetailPopupWindow.PopupClick {

                            override fun clickResult(i: Int) {
                                // Without a network, the choice is dropped with a toast and no
                                // request is sent.
                                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                                    ToastUtils.showMessage(activity, "网络异常")
                                    return
                                }
                                try {
                                    val str = string_list[i]
                                } catch (e: Exception) {

                                }

                                if (activity!=null)(activity as KJActivity).showCustomDialog(getString(R.string.loading))
                                // The reason is sent as its 1-based position, so picking the third
                                // entry (i = 2) sends "3". The list reloads afterwards whether or
                                // not the server reports success.
                                ShopManager.getInstance().cancelOrder("" + mData[cancelPosition].id, "" + (i + 1).toString(), object : HttpPostListener<Any> {
                                    override fun onResult(code: Int, response: HttpResult<Any>?) {
                                        if (activity!=null)(activity as KJActivity).dismissCustomDialog()
                                        if (code == 200) {
                                            val any = response!!.jsonData
                                            // success is compared as the string "true", read
                                            // through optString.
                                            if (any.optString("success") == "true") {

                                                ToastUtils.showMessage(activity, "取消订单成功")
                                                reFlash()

                                            } else {
                                                ToastUtils.showMessage(context, any.optString("msg"))
                                                reFlash()
                                            }
                                        }
                                    }
                                })

                            }
                        })
                        if (popupWindow!=null)popupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
                        if (popupWindow!=null)popupWindow!!.startAnim()
                    }
                }
            })
        } else {
            // Reuses the kept popup without fetching the reasons again.
            if (popupWindow!=null)popupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
            if (popupWindow!=null)popupWindow!!.startAnim()
        }

    }

    /**
     * Builds a PayIntentBean for the tapped order and opens the payment popup with it; the bean's
     * pageTag comes back through the bus_pay_result event.
     */
    private fun toPay(v: View, position: Int) {
        val payBean = PayIntentBean()
        payBean.pageTag = mTag
        payBean.position = position
        payBean.orderId = mData[position].id.toString()
        payBean.collectiveItemId = mData[position].collectiveItemId.toString()
        // A new popup is built on each tap, and its callback does nothing.
        payPopupWindow = PayPopupWindow(activity, payBean, object : PayPopupWindow.PopupClick {
            override fun clickResult() {

            }
        })
        if (payPopupWindow!=null)payPopupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        // Passes the order id as a string to the popup, between showing it and starting its
        // animation.
        if (payPopupWindow!=null)payPopupWindow!!.getPurchaseOrderIds("" + payBean.orderId)
        if (payPopupWindow!=null)payPopupWindow!!.startAnim()
    }


    /**
     * Opens the group-buy detail screen with the order's collectiveItemId and orderNo as extras.
     */
    private fun toBookOrderDetail(position: Int) {
        val intent = Intent(activity, CollageDetailActivity::class.java)
        intent.putExtra("collectiveItemId", "" + mData[position].collectiveItemId.toString())
        intent.putExtra("orderNo", mData[position].orderNo)
        if (activity!=null)activity?.startActivity(intent)
    }

    /**
     * Puts the order number into the host activity's intent under the key orderId, then swaps in
     * OrderDetailFragment. The host context must be a SecondActivity for the casts to succeed.
     */
    private fun toOrderDetail(position: Int) {
        (context as SecondActivity).intent.putExtra("orderId", "" + mData[position].orderNo)
        val orderDetailFragment = OrderDetailFragment()
        (context as SecondActivity).changeFragment(orderDetailFragment, true)
    }


    /**
     * Receives pay results from the event bus; a null payload or another fragment's tag is
     * ignored.
     */
    @Subscribe("bus_pay_result")
    fun getRedbagData(data: PayIntentBean?) {
        // Several instances can exist at once, one per status, so only the one whose mTag equals
        // the bean's pageTag reloads.
        if (mTag == data?.pageTag) {
            reFlash()
        }
    }

    /**
     * Resets paging state and loads the first page again; pull-down, retry, cancel and pay results
     * all use it.
     */
    fun reFlash() {
        noMoreData = false
        isloading = false
        initMyData()
    }

    /**
     * Runs before the view exists and sets mOrderState and mTag from the order_status argument;
     * for example, status "2" gives the tag "MyBookOrderFragment2".
     */
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        mOrderState = arguments?.getString("order_status") ?: ""
        mTag = "MyBookOrderFragment" + mOrderState
        // The flag is cleared in arguments right after it is read, so rebuilding the view later
        // does not repeat the automatic first load.
        needFlash = arguments?.getBoolean("needFlash", false)!!
        arguments?.putBoolean("needFlash",false)
        return View.inflate(context, R.layout.fragment_my_book_order, null)
    }

    /**
     * Lazy first load, done only when needFlash was set.
     */
    override fun onlazyInit() {
        if (needFlash) {
            initMyData()
        }
    }

    /**
     * Cancels pending image loads for this tag and drops both popups, so a new view builds them
     * again and fetches the cancel reasons again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Picasso.with(context).cancelTag(mTag)

        payPopupWindow = null
        popupWindow = null
    }

    /**
     * After initView, the root view takes focus so its key listener receives the back key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-down of back is handled; key-up and other keys fall through.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event?.action == KeyEvent.ACTION_DOWN) {

                    Log.e("111","KEYCODE_BACK_111------------$mTag")
                    // An open payment popup asks for confirmation instead of closing; a fast
                    // repeated press skips the dialog but still consumes the key.
                    if (payPopupWindow != null && payPopupWindow!!.isShowing) {
                        if (!FastClickUtils.isFastDoubleClick()) {
                            if (payPopupWindow!=null)payPopupWindow!!.dialog("退出支付", "确定要退出支付吗")
                        }
                        return true
                    } else if (popupWindow != null && popupWindow!!.isShowing) {
                        if (popupWindow!=null)popupWindow!!.dismiss()
                        return true
                    }

                }
                // Returning false lets the host handle back normally.
                return false
            }
        })
    }

    /**
     * Empties the list and redraws it; the paging flags are left unchanged.
     */
    fun clearData() {
        mData.clear()
        clearListView()
    }

    /**
     * Shares the order at b as a WeChat mini-program card.
     */
    private fun mobileinvite(c: View, b: Int) {
        val order = mData[b]
        // The thumbnail is loaded synchronously, so this runs on a new thread; the message is then
        // built on the UI thread through c.post.
        Thread(Runnable {
            val options = DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).build()
            // The image URL is resized to 200 by 200 through ALiYunUtils before loading, with disc
            // caching on and memory caching off.
            var bmp = ToolImage.getImageLoader().loadImageSync(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + order.itemImg, 200, 200), options)
            // If the product image can't be loaded, a bundled image is used so the card still has
            // a thumbnail.
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(resources, R.mipmap.ytx5_app_qr)
            }
            val finalBmp = bmp
            c.post(object : Runnable {
                override fun run() {
                    val miniProgramObj = WXMiniProgramObject()
                    val share_url = "www.shop.example"

                    miniProgramObj.webpageUrl = share_url // 兼容低版本的网页链接
                    miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID"// 小程序原始id
                    // The mini-program page receives the order number as its orderNo query
                    // parameter.
                    miniProgramObj.path = "pages/collective/detail/detail?orderNo=" + order.orderNo// 小程序页面路径

                    val msg = WXMediaMessage(miniProgramObj)
                    // The title carries collectivePool as the count of people still needed, and
                    // the price formatted by StringUtils.
                    msg.title = "【还差" + order.collectivePool + "人】仅" + StringUtils.formatPrice(order.itemPrice) + "元，一起来拼" + order.itemName
                    msg.description = order.itemName

                    val bitmap = Util.bmpToByteArray(finalBmp, true)
                    msg.thumbData = bitmap

                    val req = SendMessageToWX.Req()
                    // The timestamp suffix gives each share request its own transaction id.
                    req.transaction = "webpage" + System.currentTimeMillis()
                    req.message = msg
                    // WXSceneSession sends the card to a chat conversation.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    BaseApplication.api.sendReq(req)
                }
            })

        }).start()

    }
}
