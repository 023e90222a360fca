/*
 * Shows an order's payment screen and carries a payment through Alipay or WeChat to a server-side
 * check. The order arrives as JSON in the intent's "data" extra. setRootView parses it, and
 * getPayMessage stores the order number, payment serial and amount, starts the gift deduction and
 * shows the amount. Tapping pay asks the server for order data, records the pay type and serial in
 * DataUtil, then hands off to the Alipay or WeChat SDK. A successful Alipay result, or a WeChat
 * event from the bus, leads to getCallCheck, whose success answer posts "payok" and closes the
 * activity; abandoning from the back dialog posts "payfail".
 */
package com.belromex.inlife.activity

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quamevik.ymLifeStyle.wxapi.wxpay.MD5
import com.quamevik.ymLifeStyle.wxapi.wxpay.WXPay
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.alipay.AliPay
import com.belromex.data.PayOrderInfo
import com.belromex.event.MyCollectionEvent
import com.belromex.inlife.adapter.OrderPayGiftAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.GiftItemBean
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.tools.DataUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.InLifeCurrencyDialogView

import java.text.DecimalFormat
import java.security.SecureRandom

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil

/**
 * @desc  支付界面
 */
class PayActivity : SwipeBackActivity() {

    /**
     * Order total from the payment data; it is shown rounded to two decimals and sent to WeChat
     * multiplied by 100.
     */
    private var amount: Double = 0.toDouble()
    private var descriptionAlipay: String? = null
    private var descriptionWepay: String? = null

    //发起支付的参数
    private var unifiedOrderStr: String? = null
    /**
     * WeChat order fields from the getPay response, replaced through create only when the response
     * carries unifiedOrderMap, and passed to WXPay in payWx.
     */
    private var unifiedOrderMap =  PayOrderInfo()

    /**
     * Payment serial from the order data; it is saved in DataUtil before paying, used as the
     * WeChat out_trade_no, and used as the key for checkPay.
     */
    private var orderPaymentSn: String? = null
    /**
     * Order number used for getPay, the gift deduction and the WeChat body; getPayfororder asserts
     * it non-null.
     */
    private var orderNos: String? = null
    /**
     * Set in getPayMessage; as a lateinit, reading it before then throws.
     */
    private lateinit var mData: InlifePayMentInfo.PayMent

    /**
     * Draws 16 bytes from SecureRandom and hashes them with MD5, so each WeChat request gets a
     * fresh nonce.
     */
    private fun genNonceStr(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return MD5.getMessageDigest(bytes)
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.status_color)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            backPay()
        }
        // The row layouts and the radio buttons both go through setColorAndSelect, which checks
        // one button and unchecks the other, so exactly one method stays chosen.
        findViewById<RelativeLayout>(R.id.layout_tabbar_rb_1).setOnClickListener {
            setColorAndSelect(true)
        }
        findViewById<RelativeLayout>(R.id.layout_tabbar_rb_2).setOnClickListener {
            setColorAndSelect(false)
        }
        findViewById<RadioButton>(R.id.bottom_rb_1).setOnClickListener {
            setColorAndSelect(true)
        }
        findViewById<RadioButton>(R.id.bottom_rb_2).setOnClickListener {
            setColorAndSelect(false)
        }
        findViewById<TextView>(R.id.btn_payment).setOnClickListener {
            // The method is read from bottom_rb_1 at tap time: checked gives 1 (Alipay), otherwise
            // 3 (WeChat), matching the codes getPayfororder documents.
            getPayfororder(if (findViewById<RadioButton>(R.id.bottom_rb_1).isChecked) 1 else 3)
        }
        initGiftAdapter()
    }

    private fun initGiftAdapter() {
        val gifts = arrayListOf<GiftItemBean>(
            GiftItemBean(true),
            GiftItemBean(false),
            GiftItemBean(false),
            GiftItemBean(false),
            GiftItemBean(false)
        )

        // Only the first two gifts are shown until tv_more is tapped. subList returns a view
        // backed by gifts.
        val list = if (gifts.size > 2) {
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            gifts.subList(0, 2)
        } else {
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
            gifts
        }

        findViewById<RecyclerView>(R.id.rv_list).apply {
            isNestedScrollingEnabled = false
            // Starts with the shortened list; the tv_more handler below installs a new adapter
            // over all five gifts instead of changing this one.
            adapter = OrderPayGiftAdapter(this@PayActivity, list)
            layoutManager = LinearLayoutManager(this@PayActivity)
        }

        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            findViewById<RecyclerView>(R.id.rv_list).apply {
                adapter = OrderPayGiftAdapter(this@PayActivity, gifts)
            }
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        backPay()
    }

    /**
     * Asks before leaving an unpaid order. Only the cancel callback acts: it posts "payfail" on
     * DNBus and closes the screen, while ok keeps the user on the page.
     */
    fun backPay() {
        val dialog = InLifeCurrencyDialogView(
            this, "", "放弃支付?", "继续支付", "放弃", false, com.belromex.inlife.R.mipmap.inlife_pay_cancal
        )
        dialog.setDialogClickCallBack(object : InLifeCurrencyDialogView.DialogClickCallBack {
            override fun ok(v: View) {

            }

            override fun cancel(v: View) {
                DNBus.getDefault().post("payfail")
                finish()
            }
        })
        dialog.showDialogCustom()
    }

    override fun setRootView() {
        // The layout must be set before getPayMessage runs, since that method writes
        // tv_order_money and initHttp shows a loading dialog.
        setContentView(R.layout.activity_pay)
        val jsondata = intent.getStringExtra("data")
        getPayMessage(Gson().fromJson(jsondata, InlifePayMentInfo.PayMent::class.java))
    }

    private fun setColorAndSelect(flag: Boolean) {
        findViewById<RadioButton>(R.id.bottom_rb_1).isChecked = flag
        findViewById<RadioButton>(R.id.bottom_rb_2).isChecked = !flag
    }

    fun getPayMessage(data: InlifePayMentInfo.PayMent) {
        this.mData = data
        this.orderNos = data.orderNo
        this.descriptionAlipay = descriptionAlipay
        this.descriptionWepay = descriptionWepay
        this.amount = this.mData.payAmount
        this.orderPaymentSn = this.mData.paymentSn
        // The gift deduction starts as soon as the order data arrives, before any payment method
        // is chosen.
        initHttp()
        // Rounds to cents before formatting: 12.3456 gives Math.round(1234.56) = 1235, then 12.35,
        // shown as "12.35"; 5.0 shows as "5.00".
        findViewById<TextView>(R.id.tv_order_money).text =
            DecimalFormat("#0.00").format(Math.round(this.amount * 100) / 100.toDouble())
    }

    /**
     * @param paymentName 1 支付宝 3 微信
     * @desc 本地呼起支付
     */
    fun getPayfororder(paymentName: Int) {
        var isSendPay = true
        InLifeShopManager.INSTANCE.getPay(
            orderNos!!,
            paymentName.toString(),
            object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {

                    // The response data is read as a Gson LinkedTreeMap: unifiedOrderStr feeds
                    // Alipay and unifiedOrderMap feeds WeChat. Null data only shows an error toast
                    // and launches nothing.
                    if (result!!.jsonResult.data != null) {
                        unifiedOrderStr =
                            ((result.jsonResult.data as LinkedTreeMap<*, *>)["unifiedOrderStr"]) as String?
                        val WxOrder =
                            ((result.jsonResult.data as LinkedTreeMap<*, *>)["unifiedOrderMap"]) as LinkedTreeMap<String, String>?

                        if (null != WxOrder) {
                            unifiedOrderMap = unifiedOrderMap.create(WxOrder)
                        }

                        if (isSendPay) {
                            // Pay type and serial are saved before the SDK opens, and getCallCheck
                            // resets them to 0 and an empty string after a successful check. A
                            // null serial is stored as the text "null".
                            DataUtil.setPayType(paymentName)
                            DataUtil.setSyn(orderPaymentSn.toString())
                            //发起支付
                            if (paymentName == 1) {
                                payAli()
                            } else {
                                payWx()
                            }
                        } else {
                            getCallCheck(paymentName, true)
                        }
                    } else {
                        ToastUtil.getInstance().showToast("支付异常")
                    }
                }
            })
    }

    private fun payAli() {
        AliPay(this, object : AliPay.PayResultListener {
            override fun onResult(type: Int, msg: String) {
                // Result type 1 goes straight to the server check, type 2 shows a retry toast, and
                // any other type is ignored.
                if (type == 1) {
                    getCallCheck(1, false)
                } else if (type == 2) {
                    ToastUtil.getInstance().showToast("支付失败,请重试或选择其他支付方式")
                }
            }
        }).pay(unifiedOrderStr)
    }

    private fun payWx() {
        // Stops with a toast when WeChat is missing, before DataUtil is touched or a request is
        // built.
        if (!isWxAppInstalledAndSupported) {
            ToastUtil.getInstance().showToast("您尚未安装微信")
            return
        }
        DataUtil.setCartBody(orderPaymentSn)
        DataUtil.setIsCheckAll(true)

        val unifiedOrder = WXPay.UnifiedOrderArgs().apply {
            appid = "WX_APP_ID_PLACEHOLDER"
            body = orderNos
            mch_id = "WX_MCH_ID_PLACEHOLDER"
            nonce_str = genNonceStr()
            notify_url = "https://pay.example/wechatnotify/wechat_notify_url"
            out_trade_no = orderPaymentSn
            spbill_create_ip = "127.0.0.1"
            // WeChat takes the total in fen: the amount times 100, rounded by DecimalFormat to a
            // whole number, so 12.5 becomes "1250" and any fraction of a fen is rounded rather
            // than cut off.
            total_fee = DecimalFormat("#").format(amount * 100)
            trade_type = "APP"
        }

        // Failures before or during payment only show the message; a completed payment comes back
        // later through onPayEvent.
        WXPay(this, unifiedOrder, unifiedOrderMap, object : WXPay.OnPayFailListener {
            override fun onPayFail(err_code: String, err_code_des: String) {
                ToastUtil.getInstance().showToast(err_code_des)
            }

            override fun onPreFail(return_msg: String) {
                ToastUtil.getInstance().showToast(return_msg)
            }
        }).pay()
    }

    /**
     * Creates and registers a new IWXAPI on every read, and the result reports only whether WeChat
     * is installed.
     */
    private val isWxAppInstalledAndSupported: Boolean
        get() {
            val api: IWXAPI = WXAPIFactory.createWXAPI(this, null)
            api.registerApp("WX_APP_ID_PLACEHOLDER")
            return api.isWXAppInstalled
        }

    /**
     * @param payType 1支付宝 3微信
     */
    fun getCallCheck(payType: Int, isPretend: Boolean) {
        // Asks the server to confirm payment for the stored serial; toString sends "null" if the
        // serial is missing.
        InLifeShopManager.INSTANCE.checkPay(
            orderPaymentSn.toString(),
            payType.toString(),
            isPretend,
            object : HttpPostAdapterListener<Any>() {
                // A non-success answer means the order state changed; confirming the dialog closes
                // the screen without posting on DNBus.
                override fun onOtherResult(result: HttpResult<Any>?) {
                    super.onOtherResult(result)
                    val dialog = InLifeCurrencyDialogView(
                        this@PayActivity, "",
                        "订单状态有变化", "确认", "", false, R.drawable.bg_btn_plus
                    )
                    dialog.setDialogClickCallBack(object : InLifeCurrencyDialogView.DialogClickCallBack {
                        override fun ok(v: View) {
                            finish()
                        }

                        override fun cancel(v: View) {

                        }
                    })
                    dialog.showDialogCustom()
                }

                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    // Clears the pay type and serial saved before payment, then posts "payok" so
                    // listeners learn of the success before the screen closes.
                    DataUtil.setSyn("")
                    DataUtil.setPayType(0)
                    ToastUtil.getInstance().showToast("支付成功")
                    DNBus.getDefault().post("payok")
                    finish()
                }

            })
    }

    /**
     *  礼品扣费
     */
    fun initHttp() {
        // A loading dialog is shown while this order's gift deduction runs; GiftDeductionListener
        // handles the reply.
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.giftDeduction(orderNos.toString(), GiftDeductionListener())
    }

    /**
     * 微信支付后返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: MyCollectionEvent) {
        // Only WXPay events with pages 0 trigger the WeChat check. The check's answer closes the
        // activity: at once when paid, otherwise once its dialog is confirmed.
        if (event.eventType == "WXPay" && event.pages == 0) {
            getCallCheck(3, false)
        }
    }

}
