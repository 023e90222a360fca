/*
 * Shows a full-screen payment sheet for one order and carries the user through Alipay (pay code 1)
 * or WeChat Pay (pay code 3). The caller first passes order data through getPayMessage, then calls
 * startAnim when showing the sheet, which registers it on EventBus. The pay button asks
 * InLifeShopManager.getPay for unified-order data and launches the chosen payment SDK. Success is
 * confirmed with the server through getCallCheck, which the Alipay listener or a WXPay EventBus
 * event triggers; it notifies PopupClick, opens the success activity and dismisses. dismiss
 * unregisters from EventBus and plays the exit animations before the window really closes.
 */
package com.belromex.inlife.popupwindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.internal.LinkedTreeMap
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quamevik.ymLifeStyle.wxapi.wxpay.MD5
import com.quamevik.ymLifeStyle.wxapi.wxpay.WXPay
import com.belromex.R
import com.belromex.alipay.AliPay
import com.belromex.data.PayOrderInfo
import com.belromex.event.MyCollectionEvent
import com.belromex.fragment.PaySuccessFragment
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InLifePaySucActivity
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.tools.DataCollectUtils
import com.belromex.tools.DataUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.InLifeCurrencyDialogView

import java.text.DecimalFormat
import java.security.SecureRandom

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils

@SuppressLint("NewApi")
class InLifePayPopupWindow( val context: KJActivity, val popupClick : PopupClick): PopupWindow(), View.OnClickListener{
    /**
     * Only getPayMessage sets this, so any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private  lateinit var mData :InlifePayMentInfo.PayMent
    var tv_order_money: TextView
    var layout_rb_1: LinearLayout
    var layout_rb_2:LinearLayout
    var  bottom_rb_1: RadioButton
    var bottom_rb_2: RadioButton
    var  pup_window:LinearLayout
    var     popup_root:LinearLayout
    /**
     * The order number is passed to getPay with !!, used as the WeChat body and sent as the
     * order_no extra to the success activity.
     */
    private var  orderNos:String? = null
    /**
     * The amount is shown rounded to two decimals and sent to WeChat times 100 as a whole number,
     * for example 12.5 becomes "1250".
     */
    private var amount = 0.0
    private var     descriptionAlipay:String? = null
    private var     descriptionWepay:String? = null
    /**
     * The payment serial is used as WeChat out_trade_no, as the key for checkPay and as the value
     * stored by DataUtil.setSyn.
     */
    private var  orderPaymentSn:String? = null
    /**
     * getPayfororder fills this from the server response, and payAli hands it to AliPay.
     */
    private var  unifiedOrderStr:String? = null
    /**
     * This is replaced only when a response carries unifiedOrderMap, and it is passed to WXPay.
     */
    private var  unifiedOrderMap=PayOrderInfo()

   /**
    * Both dimensions are MATCH_PARENT, so the outer pup_window covers the screen and a tap on it
    * dismisses the sheet. The initial checked state and backgrounds match setColorAndSelect(true).
    */
   init {
        var inflater:LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.popupwindow_inlife_pay,null)
        // View ids come from two different R classes, so each lookup must use the module that
        // declares that id.
        tv_order_money = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_order_money)
        layout_rb_1 = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1)
        layout_rb_2 = contentView.findViewById(com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2)
        bottom_rb_1 = contentView.findViewById(R.id.bottom_tabbar_rb_1)
        bottom_rb_2 = contentView.findViewById(R.id.bottom_tabbar_rb_2)
         val titlebar_img_back:ImageView = contentView.findViewById(R.id.titlebar_img_back)
        val btn_payment = contentView.findViewById<TextView>(com.quamevik.ymLifeStyle.R.id.btn_payment)
         pup_window =  contentView.findViewById(R.id.pup_window)
         popup_root =  contentView.findViewById(R.id.popup_root)
        contentView = contentView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        layout_rb_1.setOnClickListener(this)
        layout_rb_2.setOnClickListener(this)
        bottom_rb_1.setOnClickListener(this)
        bottom_rb_2.setOnClickListener(this)
        btn_payment.setOnClickListener(this)
        titlebar_img_back.setOnClickListener(this)
        pup_window.setOnClickListener(this)
        bottom_rb_1.isChecked =true
        bottom_rb_2.isChecked =false
        layout_rb_1.background = ContextCompat.getDrawable(context, com.belromex.inlife.R.drawable.btn_inlife_pay)
        layout_rb_2.setBackgroundColor(ContextCompat.getColor(context, com.belromex.inlife.R.color.white))
    }

    /**
     * It hashes 16 fresh random bytes with the MD5 helper, which gives a new nonce_str on each
     * WeChat order.
     */
    private fun genNonceStr(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return MD5.getMessageDigest(bytes)
    }

    /**
     * It registers the app id with the WeChat API and returns whether the WeChat app is installed.
     */
    private fun isWxAppInstalledAndSupported(): Boolean {
        val msgApi = WXAPIFactory.createWXAPI(context, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val installed = msgApi.isWXAppInstalled
        return installed
    }

    /**
     * Status 1 starts server confirmation with pay code 1. Status 2 shows a failure toast, and any
     * other status is ignored. unifiedOrderStr must already be set by getPayfororder.
     */
    private fun payAli() {
        AliPay(context, object : AliPay.PayResultListener {
            override fun onResult(status: Int, memo: String?) {
                when (status) {
                    1 -> getCallCheck(1,false)
                    2 -> ToastUtil.getInstance().showToast("支付失败,请重试或选择其他支付方式")
                }
            }

        }).pay(unifiedOrderStr)


    }

       /**
        * Without WeChat installed it only shows a toast. Otherwise it stores the payment serial
        * and a flag in DataUtil before launching the payment.
        */
       private fun payWx(){
           if (!isWxAppInstalledAndSupported()) {
               ToastUtil.getInstance().showToast("您尚未安装微信")
           } else {
               DataUtil.setCartBody(orderPaymentSn)
               DataUtil.setIsCheckAll(true)
               val args = WXPay.UnifiedOrderArgs()
               args.appid = "YOUR_WECHAT_APP_ID"
               args.body = orderNos
               args.mch_id = "YOUR_WECHAT_MCH_ID"
               args.nonce_str = genNonceStr()
               args.notify_url = "https://pay.store.example/wechatnotify/wechat_notify_url"
               args.out_trade_no = orderPaymentSn
               args.spbill_create_ip = "127.0.0.1"
               // DecimalFormat("#") drops the decimals after scaling by 100, so the fee goes out
               // as whole units, for example 0.01 becomes "1".
               args.total_fee = DecimalFormat("#")
                   .format(amount * 100)
               args.trade_type = "APP"
               // Pre-order and payment failures only show the returned message, and the sheet
               // stays open. Success arrives later as an EventBus event handled by onPayEvent.
               WXPay(
                   context,
                   args,
                   unifiedOrderMap,
                   object : WXPay.OnPayFailListener {
                       override fun onPayFail(err_code: String, err_code_des: String) {
                           ToastUtil.getInstance().showToast(err_code_des)
                       }

                       override fun onPreFail(return_msg: String) {
                           ToastUtil.getInstance().showToast(return_msg)
                       }
                   }).pay()
           }
       }
    /**
     * It opens the success activity and passes the order number under the "order_no" key.
     */
    private fun toSucPay(){
        val intent = Intent(context,InLifePaySucActivity::class.java)
        intent .putExtra("order_no",orderNos)
        context.startActivity(intent)
    }

    /**
     * In the confirm dialog, the cancel button calls onFail and closes the sheet. The ok button
     * leaves the sheet open so the user can still pay.
     */
    fun backPay(){
        val editdialog = InLifeCurrencyDialogView(context, "",
            "放弃支付?", "继续支付", "放弃" , false,
            com.belromex.inlife.R.mipmap.inlife_pay_cancal)
        editdialog.setDialogClickCallBack(object : InLifeCurrencyDialogView.DialogClickCallBack {
            override fun cancel(v: View) {
               popupClick.onFail()
                dismiss()
            }

            override fun ok(v: View) {
            }
        })
        editdialog.showDialogCustom()
    }

    interface PopupClick{
        fun onClick()
        fun onFail()
    }

    /**
     * It restores the status bar colour set in startAnim and stops EventBus delivery. It closes
     * the window only when the background fade ends, and posts the close so it runs after the
     * animation callback returns.
     */
    override fun dismiss() {
        StatusBarUtil.setStatusBarColor(context, com.belromex.inlife.R.color.white)
        EventBus.getDefault().unregister(this)
        val animation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_out)
        popup_root.startAnimation(animation)
        val animation2 = AnimationUtils.loadAnimation(context, R.anim.popup_bg_out)
        pup_window.startAnimation(animation2)
        animation2?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                Handler().post(object :Runnable{
                    override fun run() {
                        super@InLifePayPopupWindow.dismiss()
                    }
                })
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }


    /**
     * type is the pay code, 1 or 3. On success it clears the sync value and pay type that
     * getPayfororder stored, then calls onClick, opens the success activity and dismisses. Other
     * results only show the server message.
     */
    fun  getCallCheck(type:Int, prentend:Boolean){
        InLifeShopManager.INSTANCE.checkPay(orderPaymentSn.toString(),type.toString(),prentend,object : HttpPostAdapterListener<Any>() {
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.getMsg())
            }
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                DataUtil.setSyn("")
                DataUtil.setPayType(0)
                popupClick.onClick()
                toSucPay()
                dismiss()
            }
        })
    }

    /**
     * The amount shown is rounded to cents, for example 9.999 becomes Math.round(999.9) = 1000,
     * then 10.0, shown as "10.00".
     */
    fun getPayMessage(data:InlifePayMentInfo.PayMent){
        this.mData =data
        orderNos =data.orderNo
        descriptionAlipay =descriptionAlipay
        descriptionWepay =descriptionWepay
        amount =  mData.payAmount
        orderPaymentSn = mData.paymentSn
        tv_order_money.text = DecimalFormat("#0.00").format((Math.round(amount * 100) / 100.0)).toString()
    }

    /**
     * c is the pay code from onClick. A response with null data only shows a toast. Otherwise the
     * Alipay string and the optional WeChat map are read from Gson's LinkedTreeMap before the SDK
     * is launched.
     */
    fun getPayfororder(c:Int ){
      var  b:Boolean=true
        InLifeShopManager.INSTANCE.getPay(orderNos!!,c.toString(),object : HttpPostAdapterListener<Any>() {
            override fun onOtherResult(result: HttpResult<Any>?) {
                super.onOtherResult(result)
                ToastUtils.showMessage(result?.getMsg())
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (result!!.jsonResult.data == null) {
                    ToastUtil.getInstance().showToast("支付异常")

                } else {
                    // If the key is absent this becomes null, and payAli then receives null.
                    unifiedOrderStr=  (result.jsonResult.data as LinkedTreeMap<String, String>)["unifiedOrderStr"]
                    val  unifiedOrderStr2 =(result.jsonResult.data as LinkedTreeMap<String, LinkedTreeMap<String, String>>)["unifiedOrderMap"]as LinkedTreeMap<String, String>?
                    if ( unifiedOrderStr2 !=null){
                        unifiedOrderMap = unifiedOrderMap.create( unifiedOrderStr2)
                    }

                    // With b true, it records the pay type and payment serial in DataUtil, then
                    // launches Alipay for code 1 and WeChat for any other code.
                    if (b){
                        DataUtil.setPayType(c)
                        DataUtil.setSyn(orderPaymentSn.toString())
                        if (c == 1) {

                            payAli()
                        } else {
                            payWx()
                        }
                            // The sheet closes as soon as Alipay is launched; the Alipay listener
                            // still arrives afterwards. For WeChat it stays registered for the event.
                            if (c == 1) dismiss()

                    }  else{

                        // This branch asks the server to check the payment with prentend set to
                        // true and launches no SDK.
                        getCallCheck(c,true)
                    }


                }
            }
        })
     }

    /**
     * A tap on the outer area dismisses at once, while the back arrow asks for confirmation first.
     * The rows and their radio buttons both go through setColorAndSelect, so they stay in step.
     * The pay button sends code 1 when the first button is checked and 3 otherwise.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.pup_window -> dismiss()
            R.id.titlebar_img_back -> backPay()
            com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_1 -> setColorAndSelect(true)
            com.quamevik.ymLifeStyle.R.id.layout_tabbar_rb_2 -> setColorAndSelect(false)
            R.id.bottom_tabbar_rb_1 -> setColorAndSelect(true)
            R.id.bottom_tabbar_rb_2 -> setColorAndSelect(false)
            com.quamevik.ymLifeStyle.R.id.btn_payment ->{
                getPayfororder( if (bottom_rb_1.isChecked) 1 else 3  )

            }

        }
    }
    /**
     * It acts only on "WXPay" events whose pages value is 0. The cast requires the sheet to be
     * shown from InLifeOrderActivity, or it throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: MyCollectionEvent) {   //微信支付回掉
            if (event.eventType=="WXPay"&&event.pages==0) {
                getCallCheck(3,false)
                dismiss()
                (context as InLifeOrderActivity).changeFragment(PaySuccessFragment(),true)
            }
    }

    /**
     * true selects the first option (Alipay). The chosen row gets the highlight drawable and the
     * other row turns white.
     */
    fun setColorAndSelect(select:Boolean){

        bottom_rb_1.isChecked = select
        bottom_rb_2.isChecked = !select
        if (select) {
            layout_rb_1.background = ContextCompat.getDrawable(context, com.belromex.inlife.R.drawable.btn_inlife_pay)
            layout_rb_2.setBackgroundColor(ContextCompat.getColor(context, com.belromex.inlife.R.color.white))

        } else {
            layout_rb_2.background = ContextCompat.getDrawable(context, com.belromex.inlife.R.drawable.btn_inlife_pay)
            layout_rb_1.setBackgroundColor(ContextCompat.getColor(context, com.belromex.inlife.R.color.white))
        }
    }

    /**
     * Call this when the sheet is shown. The isRegistered guard keeps repeated calls from throwing
     * on a second register. The root animation is assigned rather than started, so it begins on
     * the view's next draw.
     */
    fun startAnim(){
        StatusBarUtil.setStatusBarColor(context, com.belromex.inlife.R.color.status_color)
        DataCollectUtils.dataCollect("order_pay");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.popup_selector_in)
        popup_root.animation = animation
        val  animation2 = AnimationUtils.loadAnimation(context, R.anim.popup_bg_in)
        pup_window.startAnimation(animation2)

    }

}
