/*
 * Runs an order confirmation screen inside InLifeOrderActivity. It reads the launch intent's
 * extras, asks InLifeShopManager for a purchase preview, and fills the page from the returned
 * OrderPurchaseInfo kept in mDatas. Choices for address, red bag, invoice, remark and stock-out
 * handling come back through activity results, event-bus subscribers or fragment callbacks, and
 * each is written into mDatas. getPrice redraws the total after every choice that changes it.
 * jumpOrderPay checks the fields the chosen mode needs, posts mDatas.getPostOrder(), and then
 * either settles a zero-amount order through checkPay or opens the payment popup. onResume
 * re-checks a pending payment stored in DataUtil.
 */
package com.belromex.inlife.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.InLifeConfirmOrderAddressActivity
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InLifePlusAddressActivity
import com.belromex.inlife.activity.InvoiceAddForShopActivity
import com.belromex.inlife.activity.InvoiceForShopActivity
import com.belromex.inlife.adapter.InLifeInvalidOrderConfirmAdapter
import com.belromex.inlife.adapter.InLifeOrderConfirmAdapter
import com.belromex.inlife.adapter.OrderGroupAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.model.InvoiceIdBean
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.model.OrderPurchaseRequest
import com.belromex.inlife.model.OrderPurchaseRequest2
import com.belromex.inlife.model.OrderPurchaseRequest3
import com.belromex.inlife.model.UpdataAddress
import com.belromex.inlife.popupwindow.EmptyAddressView
import com.belromex.inlife.popupwindow.FeeView
import com.belromex.inlife.popupwindow.InLifePayPopupWindow
import com.belromex.inlife.popupwindow.QishouSelfTimePopupView
import com.belromex.inlife.popupwindow.SelfTimePopupView
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.CustomDialogView
import com.belromex.widget.MyListView
import com.belromex.widget.OrderDetailPopupWindow
import com.belromex.widget.ScrollViewExtend
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.StringUtils

/**
 * Each reload assigns a new server object to mDatas. Values written onto the old object, such as
 * the message, invoice id, red bag or stock-out choice, are kept only if the response carries them
 * too.
 */
class InLifeOrderConfirmFragment : SupportFragment() {
    private lateinit var orderAdapter: InLifeOrderConfirmAdapter
    private lateinit var orderInvalidAdapter: InLifeInvalidOrderConfirmAdapter
    /**
     * Starts as an empty OrderPurchaseInfo so both adapters can bind to its lists before the first
     * response arrives. Its addressId is sent with every purchase request.
     */
    private var mDatas: OrderPurchaseInfo = OrderPurchaseInfo()
    private var payPopupWindow: InLifePayPopupWindow? = null
    /**
     * Assigned only when confirmOrder answers. giftPay and getCallCheck read it, and Kotlin throws
     * UninitializedPropertyAccessException if it is read before that assignment.
     */
    private lateinit var orderNo: String
    /**
     * True while the unavailable-items list shows all of its entries rather than only the first
     * two.
     */
    private var isUp = false
    /**
     * The pickup window comes from SelfTimePopupView and the qishou window from
     * QishouSelfTimePopupView. They are stored apart, so switching tabs never overwrites the other
     * mode's choice.
     */
    private var endtime:String? = null
    private var starttime:String? = null
    private var qishouendtime:String? = null
    private var qishoustarttime:String? = null
    /**
     * Reserved phone for pickup orders. setData fills it once from the address, and the
     * tv_self_phone watcher then keeps it in step with what the user types.
     */
    private var mobile = ""
    private var fetch = 0 //0 送货上门 1 线下凭码取货
    /**
     * Created on first need in showAddress and reused after that, so repeated empty-address
     * results do not stack new popups.
     */
    private var emptyAddressView: EmptyAddressView? = null
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_in_life_order, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
        // Both title bars are padded by the status bar height so their content sits below it. The
        // scroll listener later cross-fades between the two bars.
        requireView().findViewById<RelativeLayout>(R.id.order_confirm_title).setPadding(0, statusBarHeight, 0, 0)
        requireView().findViewById<RelativeLayout>(R.id.order_confirm_title2).setPadding(0, statusBarHeight, 0, 0)
        initView()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            fragmentBack(activity)
        }
        requireView().findViewById<ImageView>(R.id.ivBack2).setOnClickListener {
            fragmentBack(activity)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_select_address).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_address).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_redbag).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_invoice).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_remarks).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_operate).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_outdispose).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_giftcard).setOnClickListener(this)

        // The !! makes the screen require an activity with extras. If either is missing this
        // throws before anything else is set up. The value also tells both adapters whether this
        // is a group order.
        val isGroup = activity?.intent?.extras?.getInt("isGroup",0)!!
        // The adapters start on mDatas' initial lists. Because mDatas is later replaced, setData
        // hands them the new lists through refresh.
        orderAdapter = InLifeOrderConfirmAdapter(
                requireView().findViewById(R.id.myListViewProduct),
                mDatas.purchase.purchaseItemList,
                com.belromex.inlife.R.layout.item_inlife_order ,isGroup
        )
        requireView().findViewById<MyListView>(R.id.myListViewProduct).adapter = orderAdapter
        orderInvalidAdapter = InLifeInvalidOrderConfirmAdapter(
                requireView().findViewById(R.id.myListView_invalid),
                mDatas.purchase.purchaseItemWarnList,
                R.layout.item_inlife_order_in ,isGroup
        )
        requireView().findViewById<MyListView>(R.id.myListView_invalid).adapter = orderInvalidAdapter
        // "fetch" arrives as a string and is parsed here. A missing extra throws through the !!,
        // and non-numeric text throws NumberFormatException.
        fetch = activity?.intent?.extras?.getString("fetch")!!.toInt()

        // The tab listeners must exist before performClick. The simulated click is what sets the
        // mode, adjusts the layout and triggers the first httpData call.
        initTopBtn()
        if (fetch == 0)
            requireView().findViewById<TextView>(R.id.tv_door)?.performClick()
        else
            requireView().findViewById<TextView>(R.id.tv_pick)?.performClick()

        // fadeDistance is the scroll distance over which the two title bars cross-fade: screen width minus
        // 64dp. At or past fadeDistance the second bar is fully shown.
        val fadeDistance = DensityUtil.getInstance().screenW - DensityUtil.getInstance().dip2px(64f)
        var fadeLevel: Int = 0
        // i2 is the new vertical scroll offset. fadeLevel lives outside the lambda and is
        // overwritten on every scroll event.
        requireView().findViewById<ScrollViewExtend>(R.id.mScrollView).setOnScrollChangeListener { view, i, i2, i3, i4 ->
            if (i2 >= fadeDistance) {
                fadeLevel = 255;
            } else {
                // Maps scroll 10..fadeDistance onto 0..255 in integer math. Below 10 px the result is
                // negative and clamps to 0. With fadeDistance = 1000 and i2 = 510: (500 * 255) / 990 = 128.
                var i = ((i2 - 10) * 255) / (fadeDistance - 10)
                if (i <= 0) {
                    i = 0
                }
                fadeLevel = i;
            }

            // The first half of fadeLevel fades the first bar from 1 to 0 and the second half fades the
            // second bar from 0 to 1. With fadeLevel = 128 the first bar is hidden and the second has
            // alpha 1/255. Only one bar is ever partly visible.
            if (fadeLevel < 127) {
                // With fadeLevel = 64, the first bar gets (255 - 128) / 255, about 0.5 alpha.
                requireView().findViewById<RelativeLayout>(R.id.order_confirm_title).alpha = (255 - fadeLevel * 2).toFloat() / 255
                requireView().findViewById<RelativeLayout>(R.id.order_confirm_title2).alpha = 0f
            } else {
                requireView().findViewById<RelativeLayout>(R.id.order_confirm_title).alpha = 0f
                // At fadeLevel = 255, reached once scrolling passes fadeDistance, the second bar
                // gets (510 - 255) / 255 = 1.0 and is fully opaque.
                requireView().findViewById<RelativeLayout>(R.id.order_confirm_title2).alpha = (fadeLevel * 2 - 255).toFloat() / 255
            }

        }

    }

    /**
     * Sets up the two mode tabs. tv_door switches to delivery (fetch 0) and tv_pick switches to
     * pickup (fetch 1). Each tab toggles the matching layout sections and reloads the preview,
     * because the request carries fetch.
     */
    private fun initTopBtn() {
        requireView().findViewById<TextView>(R.id.tv_door).setOnClickListener {
            // The ll_pick background resource shows which tab is active: order_confirm_btn for
            // delivery and order_confirm_btn2 for pickup.
            requireView().findViewById<LinearLayout>(R.id.ll_pick).setBackgroundResource(R.mipmap.order_confirm_btn)
            requireView().findViewById<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rl_delivery).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_self).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_door).setTextColor(
                resources.getColor(
                    com.belromex.inlife.R.color.text_333
                )
            )
            requireView().findViewById<TextView>(R.id.tv_pick).setTextColor(
                resources.getColor(
                    com.belromex.inlife.R.color.text_999
                )
            )
            // fetch must be set before httpData because each request object is built with the
            // current fetch value.
            fetch = 0
            httpData()

        }
        requireView().findViewById<TextView>(R.id.tv_pick).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_pick).setTextColor(
                resources.getColor(
                    com.belromex.inlife.R.color.text_333
                )
            )
            requireView().findViewById<TextView>(R.id.tv_door).setTextColor(
                resources.getColor(
                    com.belromex.inlife.R.color.text_999
                )
            )
            fetch = 1
            // The request is asynchronous, so the layout changes below happen before setData runs
            // for the response. Each pickup tap also sets the tv_self_time listener again, which
            // replaces the previous one.
            httpData()
            requireView().findViewById<LinearLayout>(R.id.ll_pick)
                .setBackgroundResource(R.mipmap.order_confirm_btn2)
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_self).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_address).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rl_delivery).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_self_time).setOnClickListener {
                showZtTime()
            }
        }
    }


    /**
     * Chooses one of three purchase requests. isGroup other than 0 uses purchaseOrder2 with the
     * group and combination ids. isLive == 1 uses purchaseOrder3 with activity and item ids.
     * Otherwise purchaseOrder uses the cart line ids. Every variant sends the current addressId
     * and fetch.
     */
    fun httpData() {
        (activity as? KJActivity)?.showCustomDialog(R.string.load)
        // The safe-call chain gives null when extras are missing. null is not equal to 0, so that
        // case falls into the group branch.
        val isGroup = getActivity()?.intent?.extras?.getInt("isGroup",0)
        if(isGroup == 0){
            val isLive = activity?.intent?.extras?.getInt("isLive",0)
            if(isLive == 1){
                val shopId = activity?.intent?.extras?.getLong("shopId", 0L)!!
                val activityId = activity?.intent?.extras?.getString("activityId")
                val itemId = activity?.intent?.extras?.getString("itemId")
                // Kotlin's toString on a null String? yields the text "null", so a missing
                // activityId or itemId is sent as that text.
                val orderPurchaseRequest = OrderPurchaseRequest3(mDatas.addressId, shopId,activityId.toString(),itemId.toString(), 0, fetch)
                InLifeShopManager.INSTANCE.purchaseOrder3(GsonUtil.beanToJson(orderPurchaseRequest), object : HttpPostAdapterListener<OrderPurchaseInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<OrderPurchaseInfo>?) {
                        (activity as? KJActivity)?.dismissCustomDialog()
                        if (result != null && result.jsonResult != null) {
                            // The whole preview is replaced here. shopId is then copied from the
                            // intent onto the new purchase, because later code reads it from
                            // mDatas.purchase.
                            mDatas = result.jsonResult.data as OrderPurchaseInfo
                            mDatas.purchase.shopId = shopId
                            setData()
                        }
                    }

                    override fun onOtherResult(result: HttpResult<OrderPurchaseInfo>?) {
                        super.onOtherResult(result)
                        (activity as? KJActivity)?.dismissCustomDialog()
                        ToastUtils.showMessage(result?.msg)
                        // On the live path an unsuccessful answer closes this screen. The cart
                        // path below only shows the message and stays.
                        fragmentBack(activity)
                    }

                })
            }else {
                val shopId = activity?.intent?.extras?.getLong("shopId", 0L)!!
                val cartLineIds = activity?.intent?.extras?.getString("cartLineIds")
                // Turns a comma-separated extra into ids: "11,12" gives ["11", "12"]. A missing
                // extra throws through the !!.
                val ids = cartLineIds!!.split(",")
                val orderPurchaseRequest = OrderPurchaseRequest(mDatas.addressId, ids, shopId, 0,fetch)
                InLifeShopManager.INSTANCE.purchaseOrder(GsonUtil.beanToJson(orderPurchaseRequest), object : HttpPostAdapterListener<OrderPurchaseInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<OrderPurchaseInfo>?) {
                        (activity as? KJActivity)?.dismissCustomDialog()
                        if (result != null && result.jsonResult != null) {
                            mDatas = result.jsonResult.data as OrderPurchaseInfo
                            mDatas.purchase.shopId = shopId
                            setData()
                        }
                    }

                    override fun onOtherResult(result: HttpResult<OrderPurchaseInfo>?) {
                        super.onOtherResult(result)
                        (activity as? KJActivity)?.dismissCustomDialog()
                        ToastUtils.showMessage(result?.msg)
                    }

                })
            }

        }else{
            // Group path. groupId, combinationId and itemId go through toString, so missing values
            // are sent as "null", as in the live path.
            val shopId = activity?.intent?.extras?.getLong("shopId", 0L)!!
            val groupId = activity?.intent?.extras?.getString("groupId")
            val combinationId = activity?.intent?.extras?.getString("combinationId")
            val itemId = activity?.intent?.extras?.getString("itemId")
            val orderPurchaseRequest = OrderPurchaseRequest2(mDatas.addressId, shopId,groupId.toString(),combinationId.toString(),itemId.toString(), 0, fetch)
            InLifeShopManager.INSTANCE.purchaseOrder2(GsonUtil.beanToJson(orderPurchaseRequest), object : HttpPostAdapterListener<OrderPurchaseInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<OrderPurchaseInfo>?) {
                    (activity as? KJActivity)?.dismissCustomDialog()
                    if (result != null && result.jsonResult != null) {
                        mDatas = result.jsonResult.data as OrderPurchaseInfo
                        mDatas.purchase.shopId = shopId
                        setData()
                    }
                }

                override fun onOtherResult(result: HttpResult<OrderPurchaseInfo>?) {
                    super.onOtherResult(result)
                    (activity as? KJActivity)?.dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                    fragmentBack(activity)
                }

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts the address request code or result code 4321, but only with a non-null Intent.
        // Both address screens are started with the same request code, so one branch serves
        // selecting and adding.
        if ((requestCode == InLifeConfirmOrderAddressActivity.CONFIRM_ORDER_REQUEST_CODE || resultCode == 4321) && data != null) {
            // The non-null cast throws if the "addressObject" extra is absent. Unlike getAddress,
            // this path only updates the address and does not reload the preview.
            val addressObject = data.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
            addressResult(addressObject)

        }
    }

    override fun widgetClick(v: View?) {
        // Dispatches by comparing v with views looked up afresh. ll_giftcard is registered in
        // initView but has no branch here, and setData replaces its listener when a gift card
        // balance exists.
        super.widgetClick(v)
        if (v == requireView().findViewById<LinearLayout>(R.id.ll_select_address)) {
            //跳转新增地址
            jumpAddAddress()
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rl_address)) {
            //跳转选择地址
            jumpSelectAdress()
        } else if (v == requireView().findViewById<LinearLayout>(R.id.ll_redbag)) {
            //跳转选择红包
            jumpSelectRedBag()
        } else if (v == requireView().findViewById<LinearLayout>(R.id.ll_invoice)) {
            //跳转发票
            jumpInvocie()
        } else if (v == requireView().findViewById<LinearLayout>(R.id.ll_remarks)) {
            //跳转选择备注
            jumpRemarks()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_operate)) {
            //支付
            jumpOrderPay(v!!)
        } else if (v == requireView().findViewById<LinearLayout>(R.id.ll_outdispose)) {
            //缺货时
            selectRefund(v!!)
        }
    }

    /**
     * Event-bus handler for the invoice choice. null means no invoice: the id is reset to 0 and
     * the label reads "不开发票".
     */
    @Subscribe("inlife_choose_Invoice")
    fun getInvoice(data: InvoiceIdBean.Data.InvoiceHeader?) {
        if (data != null) {
            // Once hasInvoiceHeader is set, jumpInvocie opens InvoiceForShopActivity instead of
            // the add screen. A later null event leaves this flag as it is.
            mDatas.purchase.hasInvoiceHeader = true
            mDatas.invoiceHeaderId = data.id
            requireView().findViewById<TextView>(R.id.tv_invoice).text = data.invoiceTitle
        } else {
            mDatas.invoiceHeaderId = 0
            requireView().findViewById<TextView>(R.id.tv_invoice).text = "不开发票"
        }
    }


    /**
     * Event-bus handler for the red bag choice. null clears the discount to "0.0" and the id to 0.
     * Otherwise getRedPrice computes the discount this bag gives on the current items.
     */
    @Subscribe("inlife_choose_redbag")
    fun getRedbagData(data: LuckyMoneyInfo?) {
        if (data == null) {
            mDatas.radbagFree = "0.0"
            mDatas.redbagId = 0
        } else {
            if(data.usingRangeIds == null){
                // A null usingRangeIds becomes empty, because getRedPrice's category branch
                // dereferences it with !!.
                data.usingRangeIds = ""
            }
            mDatas.radbagFree = getRedPrice(data.usingRange,data.usingRangeIds,data.denomination)
            mDatas.redbagId = data.id
        }

        // A zero discount, including the "0.0" set above, shows how many usable bags exist. That
        // count goes through !!, so redBagMap and usable must be non-null.
        if (mDatas.radbagFree.toDouble() > 0) {
            requireView().findViewById<TextView>(R.id.tv_redbag).text =
                AndroidUtil.toStringBuilder("-¥", mDatas.radbagFree)
        } else {
            requireView().findViewById<TextView>(R.id.tv_redbag).text = AndroidUtil.toStringBuilder(
                mDatas.purchase.redBagMap!!.usable!!.size.toString(),
                "个可用"
            )
        }
        getPrice()
    }

    /**
     * Computes the discount a red bag gives. It adds salePrice times number over the matching
     * items, then caps the sum at denomination. usingRange 1 matches by category, 2 by item id,
     * and anything else uses the whole order. The result is a Double string: denomination 10 with
     * eligible items 2 × 3.5 gives "7.0", and 2 × 8 gives "10.0".
     */
    private fun getRedPrice(usingRange: Int, usingRangeIds: String?, denomination:Double): String {
        var price = 0.0
        if(usingRange == 1){
            //使用范围类型：1-商品分类，2:商品，0：整单
            val mutableListOf = usingRangeIds!!.split(";")
            var needCompareList = arrayListOf<String>()//满足红包条件的分类集合
            // Builds "prefix@value" entries. In each ";" group, a part containing "@" sets the
            // prefix and is kept as is, and later bare parts get that prefix. For example,
            // "3@5,6;7@8" gives ["3@5", "3@6", "7@8"]. The prefix resets per group, so a bare part
            // before any "@" part becomes "@" plus itself.
            for (e in mutableListOf){
                val split = e.split(",")
                var onelineData = ""
                for (info in split){
                    if(info.contains("@")){
                        onelineData = info.split("@")[0]
                        needCompareList.add(info)
                    }else{
                        needCompareList.add(onelineData+"@"+info)
                    }
                }

            }
            LogUtils.i(needCompareList.toString())

            for (e in mDatas.purchase.purchaseItemList){
                // Items with itemType 1 or 2 never count toward the discount, and the same check
                // repeats in every branch.
                if(e.itemType == 1 || e.itemType == 2)continue
                // After its ";" characters are removed, categoryIds must equal one built entry
                // exactly.
                if(needCompareList.contains(e.categoryIds.replace(";",""))){
                    price += (e.salePrice * e.number)
                }
            }
            if(price>denomination)price = denomination
        }else if(usingRange == 2){
            for (e in mDatas.purchase.purchaseItemList){
                if(e.itemType == 1 || e.itemType == 2)continue
                // A textual containment test: the item qualifies if its id's text appears anywhere
                // in usingRangeIds.
                if(usingRangeIds!=null && usingRangeIds.contains(e.itemId.toString())){
                    price += (e.salePrice * e.number)
                }
            }
            if(price>denomination)price = denomination
        }else {
            //整单
            for (e in mDatas.purchase.purchaseItemList){
                if(e.itemType == 1 || e.itemType == 2)continue
                    price += (e.salePrice * e.number)
            }
            if(price>denomination)price = denomination
        }


        return price.toString()
    }

    /**
     * Shows two stock-out options in a bottom popup. The chosen option is stored one-based in
     * stockOutDisposeType and echoed in tv_outdispose.
     */
    private fun selectRefund(v: View) {
        val stockOutOptions = ArrayList<String>()
        stockOutOptions.add("其他商品继续配送(缺货商品退款)")
        stockOutOptions.add("缺货时电话与我沟通")
        val popupWindow = OrderDetailPopupWindow(activity, stockOutOptions, null, "如遇缺货", object : OrderDetailPopupWindow.PopupClick {
            override fun clickResult(position: Int) {
                // Position 0 stores "1" and position 1 stores "2".
                mDatas.stockOutDisposeType = (position + 1).toString()
                requireView().findViewById<TextView>(R.id.tv_outdispose).setText(stockOutOptions[position])
            }
        })
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Opens the remark fragment prefilled with the current message. Its callback writes the edited
     * text back into mDatas.message.
     */
    private fun jumpRemarks() {
        val inLifeOrderMessageFragment = InLifeOrderMessageFragment()
        inLifeOrderMessageFragment.setFragmentCallBack(object : InLifeOrderMessageFragment.Companion.FragmentCallBack {
            override fun onFragmentBack(message: String) {
                mDatas.message = message
            }

        }, mDatas.message)
        (activity as InLifeOrderActivity).changeFragment(
            inLifeOrderMessageFragment,
            true
        )
    }

    /**
     * Both invoice screens get type 1. Which screen opens depends on whether an invoice header
     * already exists.
     */
    private fun jumpInvocie() {
        if (mDatas.purchase.hasInvoiceHeader) {
            val intent = Intent(activity, InvoiceForShopActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        } else {
            val intent = Intent(activity, InvoiceAddForShopActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
    }

    /**
     * Hands the chooser the combined usable-plus-disabled list built in setData and the currently
     * selected id. The choice comes back through getRedbagData.
     */
    private fun jumpSelectRedBag() {
        val inLifeChooseRedBagFragment = InLifeChooseRedBagFragment()
        inLifeChooseRedBagFragment.setmData(mDatas.radbagAllList, mDatas.redbagId)
        (activity as InLifeOrderActivity).changeFragment(
            inLifeChooseRedBagFragment,
            true
        )
    }

    /**
     * An existing addressId is passed so the address screen can mark it. An empty id sends no
     * extra.
     */
    private fun jumpSelectAdress() {
        val intent = Intent(context, InLifeConfirmOrderAddressActivity::class.java)
        if (mDatas.addressId.length > 0) {
            intent.putExtra("addressId", mDatas.addressId)
        }
        // The activity, not this fragment, starts the screen, so the result goes to the activity's
        // onActivityResult with this request code.
        activity?.startActivityForResult(intent, InLifeConfirmOrderAddressActivity.CONFIRM_ORDER_REQUEST_CODE)
    }

    private fun jumpAddAddress() {
        val intent = Intent(context, InLifePlusAddressActivity::class.java)
        // Uses the same request code as selection, so onActivityResult treats a newly added
        // address like a chosen one.
        activity?.startActivityForResult(intent, InLifeConfirmOrderAddressActivity.CONFIRM_ORDER_REQUEST_CODE)
    }

    /**
     * Shows the qishou time picker for delivery. The OK handler accepts only once a slot is
     * selected, stores both ends and shows the chosen time. Exceptions in building the popup or in
     * the handler are caught and dropped.
     */
    private fun showDeliveryTime(){
        try {
            if (mDatas.purchase == null) {
                return
            }
            val timePopup = QishouSelfTimePopupView(activity,mDatas )
        timePopup.setOk {
            try {
                // Without a selection the popup stays open with a prompt, so qishoustarttime and
                // qishouendtime keep their earlier values.
                if (!timePopup.isSelect) {
                    ToastUtils.showMessage("请选择时间")
                } else {
                    qishoustarttime = timePopup.startTime
                    qishouendtime = timePopup.endTime

                    requireView().findViewById<TextView>(R.id.tv_qishou_time).text = timePopup.getTime()
                    timePopup.dismiss()
                }
            } catch (e: Exception) {

            }
        }
        timePopup.showPopupWindow()
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Pickup counterpart of showDeliveryTime. It fills starttime and endtime and tv_self_time,
     * with the same select-first rule and the same caught exceptions.
     */
    private fun showZtTime(){
         try {
        if (mDatas.purchase == null) {
            return
        }
        val timePopup = SelfTimePopupView(activity,mDatas )
        timePopup.setOk {
            try {
                if (!timePopup.isSelect) {
                    ToastUtils.showMessage("请选择时间")
                } else {
                    starttime = timePopup.startTime
                    endtime = timePopup.endTime

                    requireView().findViewById<TextView>(R.id.tv_self_time).text = timePopup.getTime()
                    timePopup.dismiss()
                    LogUtils.i("自提时间"+starttime + " - " + endtime)
                }
            } catch (e: Exception) {

            }
        }
        timePopup.showPopupWindow()
    } catch (e: java.lang.Exception) {

    }
    }

    /**
     * Checks the fields the current mode needs, in order, and returns at the first gap. Pickup
     * needs a mobile that passes isMobileNO and both pickup times. Delivery needs an addressId
     * and, unless deliveryScope is 2, both qishou times. A missing time reopens the matching
     * picker instead of only showing a message.
     */
    private fun jumpOrderPay(view: View) {

        // The post is built from mDatas, so fetch is copied in first.
        mDatas.fetch = fetch;
        if(fetch != 0){
            //自提判断
            if(this.mobile.isEmpty()){
                ToastUtils.showMessage("请添加预留手机号")
                return
            }
            if(!StringUtils.isMobileNO(this.mobile)){
                ToastUtils.showMessage("请检查手机号")
                return
            }
            mDatas.mobile = this.mobile.toString()

            if(endtime.isNullOrEmpty()){
                //提示选择

                showZtTime()

                return
            }
            if(starttime.isNullOrEmpty()){
                //提示选择

                showZtTime()

                return
            }
            // The chosen window goes into mDatas.startTime and endTime. Delivery fills the same
            // fields from the qishou times, so the mode decides which pair is sent.
            mDatas.startTime = this.starttime.toString()
            mDatas.endTime = this.endtime.toString()
            //自提设置地址id为"0"  送货上门填真实
            if(mDatas.addressId.isEmpty())mDatas.addressId = "0"
        }else{
            //送货到家
            if (mDatas.addressId.isEmpty()) {
                ToastUtils.showMessage("请添加收货地址")
                return
            }
            //直接配送不用填写时间
            if(!(mDatas.purchase.deliveryScope?.toInt() == 2)){
                if(qishouendtime.isNullOrEmpty()){
                    //提示选择
                    showDeliveryTime()
                    return
                }
                if(qishoustarttime.isNullOrEmpty()){
                    //提示选择
                    showDeliveryTime()
                    return
                }
                mDatas.startTime = this.qishoustarttime.toString()
                mDatas.endTime = this.qishouendtime.toString()
            }

        }
        //团购
        val groupId = activity?.intent?.extras?.getString("groupId")
        // A non-empty groupId from the intent is copied into the order.
        if(TextUtils.isEmpty(groupId).not()){
            mDatas.groupId = groupId.toString()
        }

        val activityId = activity?.intent?.extras?.getString("activityId")
        // A non-empty activityId also sets activityType to "1".
        if(TextUtils.isEmpty(activityId).not()){
            mDatas.activityId = activityId.toString()
            mDatas.activityType = "1"
        }



        // Built only after every check has passed and every field above has been written.
        val orderPostInfo = mDatas.getPostOrder()
        (activity as InLifeOrderActivity).showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.confirmOrder(orderPostInfo, object : HttpPostAdapterListener<InlifePayMentInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InlifePayMentInfo>?) {
                (activity as InLifeOrderActivity).dismissCustomDialog()
                if (result != null) {
                    val address = mDatas?.purchase?.address
                    if(address!=null){
                        // The address coordinates are converted with !!, so a null longitude or
                        // latitude throws here.
                        EventBus.getDefault().post(UpdataAddress(address.province+address.city+address.poiName,address.poiName.toString(),address.longitude?.toDouble()!!,address.latitude?.toDouble()!!))
                    }
                    var payMentInfo = result.jsonResult.data as InlifePayMentInfo
                    var payment = payMentInfo.payment
                    orderNo = payment?.orderNo.toString()
                    // An amount of exactly 0.0 needs no payment popup. The order is confirmed
                    // through giftPay with the payment serial instead.
                    if(payment.payAmount == 0.0){
                        giftPay(payment.paymentSn)
                    }else{
                        // The popup and its callbacks are created once, on the first non-zero
                        // order. Later orders reuse them and only refresh the payment shown
                        // through getPayMessage.
                        if (payPopupWindow == null) {
                            payPopupWindow = InLifePayPopupWindow(
                                activity as KJActivity,
                                object : InLifePayPopupWindow.PopupClick {
                                    // Both the success and the failure callbacks open the order
                                    // detail for this order number with pay_go = 1.
                                    override fun onClick() {
                                        (activity as InLifeOrderActivity).intent.putExtra("order_no", payment?.orderNo)
                                        (activity as InLifeOrderActivity).intent.putExtra("pay_go", 1)
                                        (activity as InLifeOrderActivity).changeFragment(
                                            InlifeOrderDetailFragment(), false
                                        )
                                    }

                                    override fun onFail() {
                                        (activity as InLifeOrderActivity).intent.putExtra("order_no", payment?.orderNo)
                                        (activity as InLifeOrderActivity).intent.putExtra("pay_go", 1)
                                        (activity as InLifeOrderActivity).changeFragment(
                                                InlifeOrderDetailFragment(), false
                                        )
                                    }
                                }
                            )
                        }
                        payPopupWindow!!.getPayMessage((result.jsonResult.data as InlifePayMentInfo).payment)
                        payPopupWindow!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
                        payPopupWindow!!.startAnim()
                    }

                }

            }

            // Failure and other results both close the loading dialog. A dialog appears only when
            // the server message is non-empty.
            override fun onFailResult(statusCode: Int, result: HttpResult<InlifePayMentInfo>) {
                super.onFailResult(statusCode, result)
                (activity as InLifeOrderActivity).dismissCustomDialog()
                if (result.msg.length > 0) {
                    customDialog("提示", result.msg)
                }
            }

            override fun onOtherResult(result: HttpResult<InlifePayMentInfo>) {
                super.onOtherResult(result)
                (activity as InLifeOrderActivity).dismissCustomDialog()
                if (result.msg.length > 0) {
                    customDialog("提示", result.msg)
                }
            }
        })
    }


    /**
     * Event-bus address handler. It applies the address and then reloads, because every purchase
     * request carries addressId.
     */
    @Subscribe("inlife_choose_address")
    fun getAddress(data: AddressListInfo.AddressListModel) {
        addressResult(data)
        httpData()
    }

    //地址处理
    private fun addressResult(address: AddressListInfo.AddressListModel?) {
        if (address != null) {
            mDatas.addressId = address.id!!
            mDatas.purchase.address = address
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_select_address).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_name).text =
                    AndroidUtil.toStringBuilder("收货人：",address.consignee)
            requireView().findViewById<TextView>(R.id.tv_phone).text =
                StringUtils.encodeMobile(address.mobile)
            if(address.town == null){
                address.town = ""
            }
            if(address.area == null){
                address.area = ""
            }
            requireView().findViewById<TextView>(R.id.tv_address).text =
                AndroidUtil.toStringBuilder(
                    address.province,
                    address.city,
                    address.area,
                    address.town,
                    address.poiName,
                    address.doorNumber
                )
            requireView().findViewById<TextView>(R.id.tv_city).text =
                AndroidUtil.toStringBuilder(address.province, address.city, address.area, address.town)
            // Closes the empty-address prompt if a valid address shows up while it is still open.
            emptyAddressView?.dismiss()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_select_address).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
            showAddress()
        }
    }

    /**
     * Runs only in delivery mode. OK opens address selection and the other button leaves the
     * screen, so delivery cannot go ahead without an address.
     */
    private fun showAddress() {
        if(fetch==0){
            if(emptyAddressView == null){
                emptyAddressView = EmptyAddressView(context)
            }
            emptyAddressView?.setBackground(0)
            emptyAddressView?.showPopupWindow()
            emptyAddressView?.setOkClick(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    jumpSelectAdress()
                    emptyAddressView?.dismiss()
                }

            })
            emptyAddressView?.setNoClick(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    fragmentBack(activity)
                    emptyAddressView?.dismiss()
                }
            })
        }
    }


    /**
     * Shows a one-button "确认" dialog with the given title and message, handled by
     * CustomDialogCallback.
     */
    fun customDialog(title: String, msg: String) {
        val customDialog = CustomDialogView(context)
        customDialog.setTitle(title)
        customDialog.setMessgae(msg)
        customDialog.setOkStr("确认")
        val customDialogCallback = CustomDialogCallback()
        customDialog.setDialogClickCallBack(customDialogCallback)
        customDialog.showDialogCustom()
    }

    @SuppressLint("SetTextI18n")
    fun setData() {
        val isGroup = activity?.intent?.extras?.getInt("isGroup",0)
        if (isGroup == 1){
            requireView().findViewById<LinearLayout>(R.id.ll_redbag)?.visibility = View.GONE
        }else if (mDatas.purchase.redBagMap != null) {
            requireView().findViewById<LinearLayout>(R.id.ll_redbag)?.visibility = View.VISIBLE
            // Clearing first means the list holds exactly the usable bags followed by the disabled
            // ones.
            if (mDatas.radbagAllList.size > 0) {
                mDatas.radbagAllList.clear()
            }
            mDatas.radbagAllList.addAll(mDatas.purchase.redBagMap?.usable!!)

            // Every disabled bag gets status 100000, and only the first one is flagged isFirst.
            // The chooser receives them after the usable bags.
            mDatas.purchase.redBagMap?.disabled?.let {
                var firstStates  = false
                it.forEach {
                    if( !firstStates){
                        it.isFirst = true
                        firstStates = true
                    }
                    it.status = 100000
                    mDatas.radbagAllList.add(it)
                }
            }
            // A default bag with a positive denomination is preselected. Its discount is computed
            // from the current items by getRedPrice, the same way as a manual choice.
            if(mDatas.purchase.redBagMap?.defaultRedBag?.denomination!! > 0){
                mDatas.radbagFree = mDatas.purchase.redBagMap?.defaultRedBag!!.denomination.toString()
                if(mDatas.purchase.redBagMap?.defaultRedBag?.usingRangeIds == null){
                    mDatas.purchase.redBagMap?.defaultRedBag?.usingRangeIds = ""
                }
                mDatas.radbagFree = getRedPrice(mDatas.purchase.redBagMap?.defaultRedBag?.usingRange!!,mDatas.purchase.redBagMap?.defaultRedBag?.usingRangeIds,mDatas.purchase.redBagMap?.defaultRedBag?.denomination!!)
                mDatas.redbagId = mDatas.purchase.redBagMap?.defaultRedBag?.id!!
            }

            if(mDatas.purchase.reduceAmount>0){
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_reduce_amount).text = "-¥"+mDatas?.purchase?.reduceAmount
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount).visibility = View.GONE
            }

            // The test here is length, not value. Any non-empty radbagFree, "0.0" included, shows
            // as "-¥" plus the value.
            if (mDatas.radbagFree.length > 0) {
                requireView().findViewById<TextView>(R.id.tv_redbag).text =
                    AndroidUtil.toStringBuilder("-¥", mDatas.radbagFree)
            } else {
                requireView().findViewById<TextView>(R.id.tv_redbag).text =
                        AndroidUtil.toStringBuilder(
                                mDatas.purchase.redBagMap?.usable?.size!!.toString(),
                                "个可用"
                        )
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_redbag)?.visibility = View.GONE
        }
        // Runs on every load. A response without an address therefore raises the empty-address
        // popup again in delivery mode.
        addressResult(mDatas.purchase?.address)
        requireView().findViewById<TextView>(R.id.tv_delivery_time).text =
            if (mDatas.purchase?.distributionDate != null) mDatas.purchase.distributionDate else "尽快送达"
        if (fetch == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_deliverFee).visibility = View.VISIBLE
            // deliveryScope 2 labels the fee "运费". Other scopes label it "配送费". Both open FeeView
            // with the fee breakdown, and the last argument, 0 or 1, tells the two cases apart.
            if((mDatas.purchase?.deliveryScope?.toInt() == 2)){
                requireView().findViewById<TextView>(R.id.tv_delivery)?.text = "直邮到家"
                requireView().findViewById<TextView>(R.id.tv_peis)?.text = "运费"
                requireView().findViewById<ImageView>(R.id.iv_wh)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_wh).setOnClickListener {
                    FeeView(requireContext(),
                            mDatas.purchase?.shippingFee!!,
                            mDatas.purchase?.basicsFees!!,
                            mDatas.purchase?.addWeightFees!!,
                            mDatas.purchase?.addDistanceFees!!,
                            mDatas.purchase?.preferentialFees!!,
                            0
                    ).showPopupWindow()
                }
            }else{
                requireView().findViewById<TextView>(R.id.tv_delivery)?.text = "骑手送货"
                requireView().findViewById<TextView>(R.id.tv_peis)?.text = "配送费"
                requireView().findViewById<ImageView>(R.id.iv_wh)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_wh).setOnClickListener {
                    FeeView(requireContext(),
                            mDatas.purchase?.shippingFee!!,
                            mDatas.purchase?.basicsFees!!,
                            mDatas.purchase?.addWeightFees!!,
                            mDatas.purchase?.addDistanceFees!!,
                            mDatas.purchase?.preferentialFees!!,
                            1
                    ).showPopupWindow()
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_deliverFee).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_shop_name).text =
            mDatas?.purchase?.sellerShopName
        // Rounds to cents before formatting: 5.678 becomes round(567.8) = 568, then 5.68, shown as
        // "5.68". A fee of 0.5 shows as "0.50".
        requireView().findViewById<TextView>(R.id.tv_deliverFee).text =
            AndroidUtil.toStringBuilder("¥ ", DecimalFormat("#0.00").format((Math.round(mDatas?.purchase?.shippingFee!! * 100) / 100.0).toDouble()))
        // The order button is enabled only when at least one purchasable item exists.
        if (mDatas.purchase?.purchaseItemList!!.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_operate).setBackgroundResource(R.drawable.login_btn2)
            requireView().findViewById<TextView>(R.id.tv_operate).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_operate).setBackgroundColor(resources.getColor(com.belromex.inlife.R.color.cd2d2d2))
            requireView().findViewById<TextView>(R.id.tv_operate).isEnabled = false
        }
        orderAdapter.refresh(mDatas.purchase?.purchaseItemList)
        orderInvalidAdapter.refresh(mDatas.purchase?.purchaseItemWarnList)


        // With more than two unavailable items only the first two are shown, and ll_up toggles the
        // full list through isUp. isUp keeps its value across reloads.
        if (mDatas.purchase?.purchaseItemWarnList!!.size > 2) {
            orderInvalidAdapter.refresh(mDatas.purchase?.purchaseItemWarnList!!.subList(0, 2))
            requireView().findViewById<LinearLayout>(R.id.ll_up).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_up).setOnClickListener {
                isUp = !isUp
                if (isUp) {
                    orderInvalidAdapter.refresh(mDatas?.purchase?.purchaseItemWarnList)
                    requireView().findViewById<TextView>(R.id.tv_up).text = "收起"
                    requireView().findViewById<ImageView>(R.id.iv_up)
                        .setBackgroundResource(R.mipmap.goods_up)
                } else {
                    orderInvalidAdapter.refresh(mDatas.purchase?.purchaseItemWarnList!!.subList(0, 2))
                    requireView().findViewById<TextView>(R.id.tv_up).text = "展开"
                    requireView().findViewById<ImageView>(R.id.iv_up)
                        .setBackgroundResource(R.mipmap.goods_down)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_up).visibility = View.GONE
            orderInvalidAdapter.refresh(mDatas.purchase?.purchaseItemWarnList)
        }
        if (mDatas.purchase?.purchaseItemWarnList!!.size > 0) {
            // Any unavailable item shows a toast and the ll_invalid section.
            ToastUtils.showMessage("有商品不可购买")
            requireView().findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_invalid).visibility = View.GONE
        }
        //礼品卡处理

        requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked = true
        requireView().findViewById<TextView>(R.id.tv_balance).text = "购物卡（余额￥" + mDatas.purchase?.giftCardAmount + "）"
        // Only an amount exactly equal to 0.00 locks the checkbox, unchecks it and turns card use
        // off.
        if(mDatas.purchase?.giftCardAmount == 0.00){
            requireView().findViewById<CheckBox>(R.id.cb_gift).isClickable = false
            requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked = false
            mDatas.cardUse = false
        }else{
            // Replaces the listener set in initView. Tapping the row flips the checkbox, and the
            // checkbox listener below writes cardUse and redraws the total.
            requireView().findViewById<LinearLayout>(R.id.ll_giftcard).setOnClickListener {
                requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked = !requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked
            }
            requireView().findViewById<CheckBox>(R.id.cb_gift).setOnCheckedChangeListener { compoundButton, b ->
                mDatas.cardUse = b
                getPrice()
            }
        }

        // Recalculates once all preview values are in place.
        getPrice()
        if (mDatas.purchase?.fetchAddress!=null) {
            requireView().findViewById<TextView>(R.id.tv_address2).text = "自提地址：" + mDatas.purchase?.fetchAddress
        }

        // The phone is filled from the address only while mobile is still empty, and it is stored
        // in its encodeMobile form. Errors, such as a missing address, are caught and ignored.
        if(mobile.isEmpty()){
            try {
                if(mDatas.purchase.address.mobile!=null)
                mobile = StringUtils.encodeMobile(mDatas.purchase.address.mobile)
            } catch (e: Exception) {

            }
        }
        // setText triggers watchers added by earlier setData calls. Each watcher writes the field
        // text back into mobile.
        requireView().findViewById<EditText>(R.id.tv_self_phone).setText(mobile.toString())
        requireView().findViewById<EditText>(R.id.tv_self_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                mobile = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // The group section appears only when combination accounts exist. No groupId means the
        // user is starting a group, and a groupId means the user is joining one.
        if(mDatas.purchase.purchaseCombinationAccountList.isNullOrEmpty()){
            requireView().findViewById<LinearLayout>(R.id.ll_group).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_group).visibility = View.VISIBLE
            val groupId = activity?.intent?.extras?.getString("groupId")
            if(TextUtils.isEmpty(groupId)){
                requireView().findViewById<TextView>(R.id.tv_group_staus)?.text = "正在开团"
                requireView().findViewById<TextView>(R.id.tv_group_staus2)?.text = "立即支付即可开团成功"
            }else{
                requireView().findViewById<TextView>(R.id.tv_group_staus)?.text = "正在参团"
                requireView().findViewById<TextView>(R.id.tv_group_staus2)?.text = "立即支付即可参团成功"
            }
            initGroupAdapter()
        }

        // In delivery mode, deliveryScope 2 shows rl_delivery and hides the qishou time row. Other
        // scopes show the qishou row and attach its picker. Pickup mode hides both.
        if(fetch == 0){
            if(mDatas.purchase.deliveryScope?.toInt() == 2){
                //直邮
                requireView().findViewById<LinearLayout>(R.id.rl_delivery).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_qishou).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.rl_delivery).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_qishou).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_qishou_time).setOnClickListener {
                    showDeliveryTime()
                }
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.rl_delivery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_qishou).visibility = View.GONE
        }

    }

    /**
     * Pads the combination list in place with empty placeholders up to peopleNumber. For example,
     * 3 people with 1 account adds 2 entries. Lists with more than 5 entries use a 5-column grid,
     * and shorter ones use one horizontal row.
     */
    private fun initGroupAdapter() {
        var canList = mDatas.purchase.purchaseCombinationAccountList
        if(mDatas.purchase.peopleNumber - canList.size >0){
            //补齐空位
            for (e in 1..(mDatas.purchase.peopleNumber - canList.size) ){
                canList.add(OrderPurchaseInfo.CombinationAccount(empty = 1))
            }
        }
        val groupAdapter = OrderGroupAdapter(requireContext(), canList)
        if(canList.size >5){
            val gridManager = GridLayoutManager(context, 5)
            requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = gridManager
        }else{
            val linearManager = LinearLayoutManager(requireContext())
            linearManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = linearManager
        }
        requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.adapter = groupAdapter
    }

    /**
     * The total is orderAmount minus the red bag discount, floored at 0, plus shippingFee. If the
     * card is used, the card balance is subtracted and the result is floored at 0 again. Example:
     * orderAmount 50, discount 10 and shipping 5 give 45. A card of 30 then leaves 15, while a
     * card of 60 leaves 0.
     */
    private fun getPrice() {

        //页面总价
        val orderPrice =
            (if(mDatas.radbagFree.length > 0){
                if(mDatas.purchase.orderAmount > mDatas.radbagFree.toDouble()){
                    //订单价格>红包价格
                    mDatas.purchase.orderAmount - mDatas.radbagFree.toDouble()
                }else{
                    //商品总价 <=  红包金额
                    0.00
                }
            }  else mDatas.purchase.orderAmount) + mDatas.purchase.shippingFee
        var totalPrice = if (mDatas.cardUse) orderPrice - mDatas.purchase.giftCardAmount else orderPrice
        if (totalPrice < 0) {
            totalPrice = 0.00

        }

        // The label color follows the checkbox state, while the amount follows cardUse.
        if (requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked) {
            requireView().findViewById<TextView>(R.id.tv_giftcard).setTextColor(Color.parseColor("#F01400"))
        } else {
            requireView().findViewById<TextView>(R.id.tv_giftcard).setTextColor(Color.parseColor("#DCDCDC"))
        }
        // Shows only the part the card actually covers, orderPrice minus totalPrice. In the
        // example above the 60 card shows -￥45, not -￥60.
        requireView().findViewById<TextView>(R.id.tv_giftcard).text =
            "-￥" + AndroidUtil.getDoublePrice(orderPrice - totalPrice)
        requireView().findViewById<TextView>(R.id.tv_bottom_total_price).text =
            AndroidUtil.toStringBuilder(
                "¥",
                AndroidUtil.getDoublePrice(totalPrice)
            )
    }

    /**
     * Confirms a zero-amount order through checkPay with the payment serial. Success and failure
     * both go to the order detail for orderNo.
     */
    private fun giftPay(paymentsn: String) {
        InLifeShopManager.INSTANCE.checkPay(paymentsn, "5", false, object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                (activity as InLifeOrderActivity).intent.putExtra("order_no", orderNo)
                (activity as InLifeOrderActivity).intent.putExtra("pay_go", 1)
                (activity as InLifeOrderActivity).changeFragment(
                    InlifeOrderDetailFragment(), false
                )
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                (activity as InLifeOrderActivity).intent.putExtra("order_no", orderNo)
                (activity as InLifeOrderActivity).intent.putExtra("pay_go", 1)
                (activity as InLifeOrderActivity).changeFragment(
                    InlifeOrderDetailFragment(), false
                )
            }

        })

    }

    /**
     * Each time the screen resumes, it checks whether a payment stored in DataUtil is still
     * unconfirmed.
     */
    override fun onResume() {
        super.onResume()
        getCallCheck()
    }

    //查询未确认的支付结果
    private fun getCallCheck() {
        // DataUtil holds the payment serial and type of an unconfirmed payment. An empty serial
        // means nothing is pending.
        var stringText = DataUtil.getSyn()
        var type = DataUtil.getPayType()
        if ("" != stringText) {
            InLifeShopManager.INSTANCE.checkPay(
                stringText.toString(),
                type.toString(),
                false,
                object : HttpPostAdapterListener<Any>() {
                    override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                        // Both stored values are cleared before opening the order detail, so the
                        // next resume does not check the same payment again.
                        DataUtil.setSyn("")
                        DataUtil.setPayType(0)
                        (activity as InLifeOrderActivity).intent.putExtra("order_no", orderNo)
                        (activity as InLifeOrderActivity).intent.putExtra("pay_go", 1)
                        (activity as InLifeOrderActivity).changeFragment(
                            InlifeOrderDetailFragment(), false
                        )
                    }

                    override fun onOtherResult(result: HttpResult<Any>?) {
                        super.onOtherResult(result)
                    }
                })
        }
    }

    /**
     * For the back key, returns true while no payment popup exists or none is showing. With the
     * popup showing, a tap that isFastDoubleClick does not flag calls backPay and returns false.
     * Other cases fall through to the base class.
     */
    override fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            if(payPopupWindow == null){
                return true
            }
            if (!payPopupWindow!!.isShowing) {
                return true
            }
            if (!FastClickUtils.isFastDoubleClick()) {
                payPopupWindow!!.backPay()
                return false
            }
        }
        return super.onFragmentKeyDown(keyCode,event)
    }
}
