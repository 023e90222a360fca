/*
 * Loads one refund dispute by the code passed in the "code" extra, displays its state and lets the
 * buyer act on it. initData wires the views and adapters, then calls getDisputeDetail. That
 * method's success callback stores the data in response and sets the text and visibility of every
 * section, including an operate title whose #type# placeholder becomes a red amount, a live
 * countdown or a tappable phone number. The operation button opens a popup whose
 * RefundOperationListener callbacks read response, so they need a completed load. Revoking,
 * cancelling a pickup (through a bus event) and the error layout's retry button all reload through
 * getDisputeDetail.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andview.refreshview.XRefreshView
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.bean.DisputeStatus
import com.belromex.bean.DisputeType
import com.belromex.data.RefundDetailData
import com.belromex.inlife.adapter.InlifeRefundDetailGoodsAdapter
import com.belromex.inlife.adapter.RefundDetailApplyAdapter
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.AfterSalesBean
import com.belromex.listener.RefundOperationListener
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.TimeUtils
import com.belromex.view.CircleHeaderView
import com.belromex.widget.RefundOperationPopupWindow
import com.belromex.widget.dialog.CommonAlertDialog
import java.io.File
import kotlinx.android.synthetic.main.inlife_activity_refund_detail.*
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.NetWorkUtils

class InlifeRefundDetailActivity : SwipeBackActivity(), RefundOperationListener {
    /**
     * Countdown started for a "countdown" title argument. It is cancelled before a replacement is
     * created, on every successful reload and in onDestroy, so no tick keeps writing after the
     * data or the screen is gone.
     */
    var timer: CountDownTimer? = null
    /**
     * Latest dispute detail from a successful load. It is null until the first onResult, and the
     * popup callbacks and click handlers dereference it with !!, so they assume a load has already
     * succeeded.
     */
    var response: RefundDetailData? = null
    /**
     * Created on the first tap of tvOperation and reused for later taps.
     */
    var operationWindow: RefundOperationPopupWindow? = null
    override fun setRootView() {
        setContentView(R.layout.inlife_activity_refund_detail)
    }

    /**
     * Set from the "code" extra in initData. The activity finishes when it is null or empty, so
     * the later !! uses on it rely on that check having passed.
     */
    var disputeCode: String? = null
    override fun initData() {
        tvOperation.setOnClickListener(this)
        ivBackFinish.setOnClickListener(this)

        recyclerViewApply.layoutManager = LinearLayoutManager(this)
        applyAdapter = RefundDetailApplyAdapter(this)
        recyclerViewApply.adapter = applyAdapter
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        recyclerViewApply.isNestedScrollingEnabled = false

        val goodLayoutManager = LinearLayoutManager(this)
        goodLayoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerViewRefundGoods?.layoutManager = goodLayoutManager
        // Item spacing comes from RefundGoodsItemDecoration, which leaves no gap after the last
        // item.
        recyclerViewRefundGoods?.addItemDecoration(RefundGoodsItemDecoration())
        detailGoodsAdapter = InlifeRefundDetailGoodsAdapter(this)
        recyclerViewRefundGoods?.adapter = detailGoodsAdapter

        disputeCode = intent.getStringExtra("code")
        // A missing or empty code gives nothing to request, so the activity shows a toast and
        // closes before any request is made.
        if (disputeCode == null || disputeCode?.isEmpty()!!) {
            ToastUtil.getInstance().showToast("退款单号不存在")
            finish()
            return
        }

        refreshView.setCustomHeaderView(CircleHeaderView(this))
        // Auto refresh is off because initData starts the first load itself at the end of the
        // method.
        refreshView.setAutoRefresh(false)
        refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onRefresh(isPullDown: Boolean) {
                super.onRefresh(isPullDown)
                // Without a network the spinner is stopped here; otherwise it would keep spinning,
                // since no request would run to stop it.
                if (!NetWorkUtils.isNetworkAvailable(this@InlifeRefundDetailActivity)) {
                    ToastUtil.getInstance().showToast("网络出错")
                    refreshView?.stopRefresh()
                    return
                }
                getDisputeDetail()
            }
        })
        // Initial load. Later reloads come from pull to refresh, retry, revocation and the bus
        // event.
        getDisputeDetail()
    }

    var applyAdapter: RefundDetailApplyAdapter? = null
    var detailGoodsAdapter: InlifeRefundDetailGoodsAdapter? = null
    /**
     * Retry button inside the error layout. It stays null until showError first inflates that
     * layout.
     */
    var tv_refresh: TextView? = null
    var lyNetworkError: View? = null
    /**
     * On the first failure the ViewStub is still in the hierarchy, so it is inflated and its views
     * are looked up. Inflating removes the stub from its parent, so later calls find null and just
     * make the existing layout visible again. getDisputeDetail hides the layout at the start of
     * every load.
     */
    private fun showError() {
        if (findViewById<ViewStub>(R.id.stubNetworkError) != null) { //ViewStub 还未 inflate 时先加载错误布局
            findViewById<ViewStub>(R.id.stubNetworkError).inflate()
            lyNetworkError = findViewById(R.id.lyNetworkError)
            tv_refresh = findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_refresh) as TextView
            if (tv_refresh != null) {
                tv_refresh!!.setOnClickListener(this)
            }
        } else {
            if (lyNetworkError != null) {
                lyNetworkError!!.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Hides any error layout, then requests the dispute. On failure it stops the spinner and shows
     * the error layout. On success it fills every section from the returned data.
     */
    private fun getDisputeDetail() {
        if (lyNetworkError != null) {
            lyNetworkError!!.visibility = View.GONE
        }
        DisputeManager.manager.getBuyerDisputes(disputeCode!!, object : HttpPostAdapterListener<RefundDetailData?>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<RefundDetailData?>?) {
                super.onFailResult(statusCode, result)
                val refreshView = findViewById<View>(R.id.refreshView) as XRefreshView?
                refreshView?.stopRefresh()
                showError()
            }

            override fun onResult(statusCode: Int, result: HttpResult<RefundDetailData?>?) {
                val refreshView = findViewById<View>(R.id.refreshView) as XRefreshView?
                refreshView?.stopRefresh()
                val lyAll = findViewById<LinearLayout>(R.id.lyAll)
                // The whole content block is made visible on this success path.
                lyAll?.visibility = View.VISIBLE
                // A previous countdown is cancelled so that a reload does not leave the old timer
                // writing into the title next to any new one that setOperateArgsTitle starts.
                if (this@InlifeRefundDetailActivity.timer != null &&  this@InlifeRefundDetailActivity.timer != null) {
                    this@InlifeRefundDetailActivity.timer?.cancel()
                }
                response = result!!.jsonResult.data
                val disputeStatus = response!!.disputeJournalSummary!!.disputeStatus
                // Closed and completed disputes hide the operation button; all other statuses show
                // it.
                if ((DisputeStatus.REFUND_CLOSED.index == disputeStatus
                            || DisputeStatus.REFUND_COMPLETED.index == disputeStatus)
                ) {
                    tvOperation?.visibility = View.GONE
                } else {
                    tvOperation?.visibility = View.VISIBLE
                }

                val operateTitle = response!!.disputeJournalSummary?.operateTitle
                // The first line of operateTitle goes to tvOperateTitle and the second, if
                // present, to tvOperateTitleSupplement. Lines after the second are not shown. For
                // example, "A\nB" gives two parts, while "A" alone hides the supplement view.
                val split = operateTitle!!.split("\n")
                if (split.size > 1) {
                    tvOperateTitleSupplement!!.visibility = View.VISIBLE
                } else {
                    tvOperateTitleSupplement!!.visibility = View.GONE
                }
                val operateTitleArgsType = response!!.disputeJournalSummary?.operateTitleArgsType
                // With no argument type, both lines are shown as plain text.
                if (TextUtils.isEmpty(operateTitleArgsType)) {
                    tvOperateTitle!!.text = split[0]
                    if (split.size > 1) {
                        tvOperateTitleSupplement!!.text = split[1]
                    }
                } else {
                    // This is a case-sensitive search for the placeholder. For type "amount" and
                    // line "退款#amount#元", indexS is 2. The replacement text also starts at 2,
                    // which is where setOperateArgsTitle puts its span.
                    val indexS = split[0].indexOf("#$operateTitleArgsType#", 0, false)
                    // A line without the placeholder is shown unchanged.
                    if (indexS == -1) {
                        tvOperateTitle!!.text = split[0]
                    } else {
                        setOperateArgsTitle(tvOperateTitle, split[0], indexS, operateTitleArgsType,
                                response!!.disputeJournalSummary?.operateTitleArgsText!!
                        )
                    }

                    // The second line is handled the same way with its own index. The timer field
                    // holds a single countdown, so if both lines are countdowns, only this line
                    // keeps ticking.
                    if (split.size > 1) {
                        val indexS2 = split[1].indexOf("#$operateTitleArgsType#", 0, false)

                        if (indexS2 == -1) {
                            tvOperateTitleSupplement!!.text = split[1]
                        } else {
                            setOperateArgsTitle(tvOperateTitleSupplement, split[1], indexS2, operateTitleArgsType,
                                    response!!.disputeJournalSummary?.operateTitleArgsText!!
                            )
                        }

                    }
                }

                //获取退货地址、经纬度，用于查看经纬度模块
                val disputeJournalSummary = response!!.disputeJournalSummary
                // The return address row appears only when storeAddress is non-empty and
                // refundDeliveryType is 1.
                if (!TextUtils.isEmpty(response!!.storeAddress)
                    && disputeJournalSummary != null
                    && response!!.disputeJournalSummary != null
                    && response!!.disputeJournalSummary?.refundDeliveryType == 1) {
                    rlDetailAddress?.visibility = View.VISIBLE
                    var detailAddress = response!!.storeAddress!! //详细地址(退货仓库门店地址）

                    tvDetailAddress?.text = detailAddress
                    if (iv_location != null) {
                        iv_location!!.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                // The coordinates are read from response when the tap happens, so
                                // after a reload the map opens the new location.
                                openMap(response!!.longitude, response!!.latitude)
                            }
                        })
                    }
                } else {
                    rlDetailAddress?.visibility = View.GONE
                }


                val disputeType = response!!.disputeJournalSummary?.disputeType
                // Type 0 shows a fixed "all goods" label. Any other type shows the horizontal list
                // of dispute items.
                if (disputeType == 0){//全部商品
                    tvRefundGood?.visibility = View.VISIBLE
                    tvRefundGood?.text = "全部商品"
                    recyclerViewRefundGoods?.visibility = View.GONE
                }else {//部分商品
                    tvRefundGood?.visibility = View.GONE
                    recyclerViewRefundGoods?.visibility = View.VISIBLE
                    detailGoodsAdapter?.updateData(response!!.disputeJournalSummary!!.disputeJournalItems!!)
                }

                tvRefundType?.text = response!!.disputeJournalSummary!!.disputeTypeText
                tvRefundReason?.text = response!!.disputeJournalSummary!!.disputeApplyReason
                // The amount is formatted to two decimals, so 12.5 becomes "12.50元".
                tvRefundMoney?.text = String.format("%.2f元", response!!.disputeJournalSummary!!.amount)
                tvRefundNumber?.text = response!!.disputeJournalSummary!!.disputeJournalCode
                applyAdapter?.updateData(response!!.disputeJournalSummary!!.dynamicChangeSummaryList!!)

                // For refundDeliveryType 2, the status picks the delivery section. Status 4 shows
                // the return options with the receiving address, 5 shows the booked pickup with a
                // cancel action, and 6 shows the latest logistics entry. In every other case all
                // three sections are hidden.
                if (response != null && response!!.disputeJournalSummary != null &&
                        response!!.disputeJournalSummary!!.disputeStatus == 4 && response!!.disputeJournalSummary!!.refundDeliveryType == 2) {
                    val ll_direct = findViewById<View>(R.id.ll_direct) as LinearLayout?
                    ll_direct?.visibility = View.VISIBLE
                    val ll_direct_suc = findViewById<View>(R.id.ll_direct_suc) as LinearLayout?
                    ll_direct_suc?.visibility = View.GONE
                    val rl_wl = findViewById<View>(R.id.rl_wl) as RelativeLayout?
                    rl_wl?.visibility = View.GONE
                    if (response != null) {
                        if (response!!.receivingAddress != null) {
                            val tv_contacts = findViewById<View>(R.id.tv_contacts) as TextView?
                            if (tv_contacts != null) {
                                tv_contacts.text = response?.receivingAddress?.contacts
                            }
                            val tv_phone = findViewById<View>(R.id.tv_phone) as TextView?
                            if (tv_phone != null) {
                                tv_phone.text = response?.receivingAddress?.contactsNumber
                            }
                            val tv_address = findViewById<View>(R.id.tv_address) as TextView?
                            if (tv_address != null) {
                                tv_address.text = response?.receivingAddress?.shippingAddress
                            }
                        }
                    }
                    // Carrier 0 hides the self-delivery option. Both branches show the logistics
                    // option.
                    if (response?.disputeJournalSummary?.freightCarrier == 0) {
                        val ll_self = findViewById<View>(R.id.ll_self) as LinearLayout?
                        ll_self?.visibility = View.GONE
                        val ll_logistics = findViewById<View>(R.id.ll_logistics) as LinearLayout?
                        ll_logistics?.visibility = View.VISIBLE
                    } else {
                        val ll_self = findViewById<View>(R.id.ll_self) as LinearLayout?
                        ll_self?.visibility = View.VISIBLE
                        val ll_logistics = findViewById<View>(R.id.ll_logistics) as LinearLayout?
                        ll_logistics?.visibility = View.VISIBLE
                    }

                    val ll_logistics = findViewById<View>(R.id.ll_logistics) as LinearLayout
                    ll_logistics.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent(this@InlifeRefundDetailActivity, InLifePickupActivity::class.java)
                            // The whole response is serialized with Gson and passed as the "list"
                            // extra for the next screen to read.
                            intent.putExtra("list", Gson().toJson(response))
                            startActivity(intent)
                        }
                    })
                    val rl_fill = findViewById<View>(R.id.rl_fill) as RelativeLayout
                    rl_fill.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent(this@InlifeRefundDetailActivity, InLifeFillRefundActivity::class.java)
                            // The fill-in screen receives the same serialized response as the
                            // logistics option.
                            intent.putExtra("list", Gson().toJson(response))
                            startActivity(intent)
                        }
                    })
                } else if (response != null && response!!.disputeJournalSummary != null
                        && response!!.disputeJournalSummary!!.disputeStatus == 5 && response!!.disputeJournalSummary!!.refundDeliveryType == 2) {
                    val ll_direct = findViewById<View>(R.id.ll_direct) as LinearLayout?
                    ll_direct?.visibility = View.GONE
                    val rl_wl = findViewById<View>(R.id.rl_wl) as RelativeLayout?
                    rl_wl?.visibility = View.GONE
                    val ll_direct_suc = findViewById<View>(R.id.ll_direct_suc) as LinearLayout?
                    ll_direct_suc?.visibility = View.VISIBLE
                    val tv_mytime = findViewById<View>(R.id.tv_mytime) as TextView?
                    tv_mytime?.text = response?.pickupDate
                    val tv_name = findViewById<View>(R.id.tv_name) as TextView?
                    tv_name?.text = response?.pickupAddress?.consignee
                    val tv_myphone = findViewById<View>(R.id.tv_myphone) as TextView?
                    tv_myphone?.text = response?.pickupAddress?.phone
                    val tv_myaddress = findViewById<View>(R.id.tv_myaddress) as TextView?
                    tv_myaddress?.text = response?.pickupAddress?.province + response?.pickupAddress?.city + response?.pickupAddress?.area + response?.pickupAddress?.address
                    val ll_cancel = findViewById<View>(R.id.ll_cancel) as LinearLayout?
                    if (ll_cancel != null) {
                        ll_cancel.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                // Starts pickup cancellation. On success the activity reloads
                                // through the bus event that refreshUi subscribes to.
                                cancel()
                            }
                        })
                    }
                } else if (response != null && response!!.disputeJournalSummary != null
                        && response!!.disputeJournalSummary!!.disputeStatus == 6 && response!!.disputeJournalSummary!!.refundDeliveryType == 2) {
                    val ll_direct = findViewById<View>(R.id.ll_direct) as LinearLayout?
                    ll_direct?.visibility = View.GONE
                    val ll_direct_suc = findViewById<View>(R.id.ll_direct_suc) as LinearLayout?
                    ll_direct_suc?.visibility = View.GONE
                    val rl_wl = findViewById<View>(R.id.rl_wl) as RelativeLayout?
                    rl_wl?.visibility = View.VISIBLE
                    initWuliu()
                } else {
                    val ll_direct = findViewById<View>(R.id.ll_direct) as LinearLayout?
                    ll_direct?.visibility = View.GONE
                    val ll_direct_suc = findViewById<View>(R.id.ll_direct_suc) as LinearLayout?
                    ll_direct_suc?.visibility = View.GONE
                    val rl_wl = findViewById<View>(R.id.rl_wl) as RelativeLayout?
                    rl_wl?.visibility = View.GONE
                }
            }
        })
    }


    /**
     * Without lastDelivery, it shows a placeholder message and an empty time, and sets no click
     * handler. With lastDelivery, it shows the entry's context and ftime, and a tap opens the
     * logistics list with the dispute journal code.
     */
    private fun initWuliu() {
        if (response?.lastDelivery == null) {
            val tv_name2 = findViewById<View>(R.id.tv_name2) as TextView
            tv_name2.text = "暂无物流信息，请稍后查看或者官网查询"
            val tv_wl_time = findViewById<View>(R.id.tv_wl_time) as TextView
            tv_wl_time.text = ""
        } else {
            val tv_name2 = findViewById<View>(R.id.tv_name2) as TextView
            tv_name2.text = response?.lastDelivery?.context
            val tv_wl_time = findViewById<View>(R.id.tv_wl_time) as TextView
            tv_wl_time.text = response?.lastDelivery?.ftime
            val rl_wl = findViewById<View>(R.id.rl_wl) as RelativeLayout?
            if (rl_wl != null) {
                rl_wl.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        val disputeJournalCode = response?.disputeJournalSummary?.disputeJournalCode.toString()
                        val intent = Intent(this@InlifeRefundDetailActivity, InLifeRefundLogisticsActivity::class.java)
                        intent.putExtra("disputeJournalCode", disputeJournalCode)
                        startActivity(intent)
                    }
                })
            }
        }
    }

    /**
     * 判断某包名的程序是否安装
     */
    private fun isInstallByread(packageName: String): Boolean {
        // Treats a package as installed when a directory named after it exists under /data/data.
        return File("/data/data/$packageName").exists()
    }

    /**
     * Does nothing when either coordinate is empty. It tries the first map app's URI scheme, then
     * the second's, and shows a toast when neither package is found. The first URI takes lat and
     * lon as separate parameters. The second takes "lat,lon", so lat "30.1" and log "120.2" give
     * location=30.1,120.2.
     */
    private fun openMap(log: String?, lat: String?) {
        if (TextUtils.isEmpty(log) || TextUtils.isEmpty(lat)) {
            return
        }

        if (isInstallByread("com.autonavi.minimap")) { //高德地图
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.addCategory("android.intent.category.DEFAULT")
            val print= "androidamap://viewMap?sourceApplication=ytx&poiname=打点名称&lat=${ lat }&lon=${log}&dev=0"
            intent.data = Uri.parse(print)
            // The request code 0 is not handled anywhere in this class.
            startActivityForResult(intent,0);
        } else if (isInstallByread("com.baidu.BaiduMap")) { //百度地图
            val intent = Intent()
            val uri =
                    "baidumap://map/marker?location=" + lat + "," + log + "&title=打点名称&content=这是我们自己的打点内容&traffic=on"
            intent.data = Uri.parse(uri)
            startActivityForResult(intent,0);

        }else{
            ToastUtil.getInstance().showToast("未找到高德地图或者百度地图应用")
        }
    }

    /**
     * 设置标题参数
     */
    private fun setOperateArgsTitle(tvView: TextView?, content: String, indexS: Int,
                                    operateTitleArgsType: String?, operateTitleArgs: String) {
        val contactColorSpan = ForegroundColorSpan(Color.parseColor("#F56159"))
        if ("amount" == operateTitleArgsType) {
            try {
                // A non-numeric argument throws NumberFormatException, a RuntimeException, which
                // is caught here, leaving the view's text unchanged. For "12.5", formatTxt is
                // "12.50" and the span covers indexS up to indexS+5.
                val formatTxt = String.format("%.2f", operateTitleArgs.toFloat())
                val finalCountdown = content.replace("#$operateTitleArgsType#", formatTxt)
                val amountSpan = SpannableString(finalCountdown)
                amountSpan.setSpan(contactColorSpan, indexS, indexS + formatTxt.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvView!!.text = amountSpan
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        } else if ("countdown" == operateTitleArgsType) {
            try {
                var str = operateTitleArgs
                // The argument is a duration in milliseconds. The timer ticks every 1000 ms, and
                // each tick rebuilds the text from the original content, so the placeholder is
                // replaced afresh each second.
                val countdown = str.toLong()
                if (timer != null) {
                    timer!!.cancel()
                }
                timer = object : CountDownTimer(countdown, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val finalCountdown = TimeUtils.getDayHourMinuteSecondC(millisUntilFinished)

                        val finalOperateTitle = content.replace("#$operateTitleArgsType#", finalCountdown)
                        val countdownSpan = SpannableString(finalOperateTitle)
                        countdownSpan.setSpan(contactColorSpan, indexS, indexS + finalCountdown.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvView!!.text = countdownSpan
                    }

                    // Nothing happens on finish, so the text from the last tick stays on screen.
                    override fun onFinish() {}
                }.start()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        } else if ("contact" == operateTitleArgsType) {
            // The raw argument is used as the phone number. The same range gets the red color and
            // a clickable span; tapping dials the number through AndroidUtil.playPhone.
            val str = content.replace("#$operateTitleArgsType#", operateTitleArgs)
            val contactSpan = SpannableString(str)
            contactSpan.setSpan(contactColorSpan, indexS, indexS + operateTitleArgs.length - 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            contactSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AndroidUtil.playPhone(this@InlifeRefundDetailActivity, operateTitleArgs)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the red color and removes the default link underline.
                    ds.color = contactColorSpan.foregroundColor
                    ds.isUnderlineText = false
                }
            }, indexS, indexS + operateTitleArgs.length - 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            tvView!!.movementMethod = LinkMovementMethod.getInstance()
            tvView.text = contactSpan
        }
    }

    override fun widgetClick(v: View?) {
        when (v) {
            ivBackFinish -> finish()
            tvOperation -> {
                if (operationWindow == null) {
                    // The popup is built on first use with this activity as its
                    // RefundOperationListener.
                    operationWindow = RefundOperationPopupWindow(this, rootView, this)
                }
                // The popup is given the current status, so response must already be loaded.
                operationWindow?.show(response!!.disputeJournalSummary!!.disputeStatus)
            }
            tv_refresh ->{
                getDisputeDetail()
            }
        }
    }

    /**
     * 撤销申请
     */
    private fun doRevokeApply() {
        // Sends the dispute code with the updatedAt value from the last load. On success it
        // reloads. Other error codes show the server message in a dialog that cannot be dismissed
        // by cancelling; its positive button reloads.
        DisputeManager.manager.rescissionBuyerDisputes(disputeCode!!, response!!.updatedAt.toString(), object : HttpPostAdapterListener<Any?>() {
            override fun onFailResult(statusCode: Int, result: HttpResult<Any?>?) {
                ToastUtil.getInstance().showToast("请求失败，请重试")
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                ToastUtil.getInstance().showToast("申请已撤销")
                getDisputeDetail()
            }

            /**
             * 返回其他错误码时回调
             */
            override fun onOtherResult(result: HttpResult<Any?>?) {
                if (result != null) {
                    val jsonResult = result.jsonResult
                    if (jsonResult != null) {
                        val errorMsg = jsonResult.message
                        // No dialog is shown while the activity is finishing.
                        if (null != errorMsg && !isFinishing) {
                            val fragmentManager = supportFragmentManager ?: return
                            CommonAlertDialog.Builder()
                                    .setMessage(errorMsg + "\n")
                                    .setPositiveClick(object : OnClickListener {
                                        override fun onClick(v: View) {
                                            getDisputeDetail()
                                        }
                                    })
                                    .setTitle(" ")
                                    .setNegativeTxt("")
                                    .setCanceled(false, false)
                                    .show(fragmentManager)
                        }
                    }
                }
            }
        })
    }

    /**
     * 修改退货申请
     */
    override fun onModifyApply() {
        val intent = Intent(this@InlifeRefundDetailActivity, InLifeOrderActivity::class.java)
        val mBundle = Bundle()
        // Maps the dispute type to the order screen's state: cancel order gives 2, refund and
        // return goods give 4, and any other type keeps 0.
        val disputeType = response?.disputeJournalSummary?.disputeType
        var myState = 0
        if (disputeType == DisputeType.CANCEL_ORDER.index) {
            myState = 2
        } else if (disputeType == DisputeType.REFUND.index || disputeType == DisputeType.REFUND_GOODS.index) {
            myState = 4
        }
        mBundle.putInt("myState",myState)
        // toLong requires disputeCode to be numeric; otherwise it throws NumberFormatException.
        mBundle.putLong("RefundCode", disputeCode!!.toLong())
        mBundle.putInt("type", InLifeOrderActivity.INLIFE_CANCELORDER)
        intent.putExtras(mBundle)
        startActivity(intent)
    }

    /**
     * 撤销退货申请
     */
    override fun onRevokeApply() {
        // Asks for confirmation first. The revoke request is sent only from the positive button.
        CommonAlertDialog.Builder()
                .setMessage(getString(R.string.revocation_tips) + "\n")
                .setPositiveClick(object : OnClickListener {
                    override fun onClick(v: View) {
                        doRevokeApply()
                    }
                })
                .setTitle(" ")
                .show(supportFragmentManager)
    }

    /**
     * 退货留言
     */
    override fun onAddLeaveMessage() {
        val intent = Intent(this@InlifeRefundDetailActivity, InLifeRefundAddMessageActivity::class.java)
        intent.putExtra("disputeNo", disputeCode)
        // Passes along the updatedAt value from the last successful load.
        intent.putExtra("disputeUpdatedAt", response!!.updatedAt)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Stops the countdown so it no longer updates the title after the activity is destroyed.
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
        super.onDestroy()
    }

    /**
     * Adds a right gap of getRateWidth(20) after each goods item except the last, so the row ends
     * without trailing space.
     */
    inner class RefundGoodsItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            if (position == parent.adapter!!.itemCount - 1) {
                outRect.right = 0
            } else {
                outRect.right = DensityUtil.getInstance().getRateWidth(20)
            }
        }
    }

    /**
     * Shows a loading dialog, then asks GiftManager to cancel the pickup for the dispute journal
     * code. Each result path dismisses the dialog. Success posts "bus_cancel_order_submit" instead
     * of reloading directly.
     */
    fun cancel ()  {
        val coderNo = response?.disputeJournalSummary?.disputeJournalCode.toString()
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.cancelPickup(coderNo, object : HttpPostAdapterListener<AfterSalesBean?>() {
            override fun onResult(statusCode: Int, result: HttpResult<AfterSalesBean?>) {
                dismissCustomDialog()
                // Subscribers to this event, including refreshUi below, react to it. Here that
                // means a reload.
                DNBus.getDefault().post("bus_cancel_order_submit", Any())
            }

            override fun onOtherResult(result: HttpResult<AfterSalesBean?>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                dismissCustomDialog()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<AfterSalesBean?>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }
        })
    }

    /**
     * Reloads the dispute whenever a pickup cancellation posts this event.
     */
    @Subscribe("bus_cancel_order_submit")
    fun refreshUi(any: Any?) {
        getDisputeDetail()
    }
}
