/*
 * Shows the confirmation screen for a scan-to-buy order, built from a JSON OrderPurchaseInfo
 * passed in the fragment arguments. It lets the user pick a red packet, an invoice header, a
 * remark and the gift card, and keeps the payable total up to date. It then submits the order and
 * either settles it straight away or opens a payment sheet. onViewCreated runs initView, which
 * parses the JSON into mDatas, and setData then fills every view from that object. The event-bus
 * subscribers, the remark callback and the gift-card checkbox all write back into mDatas and call
 * getPrice, so mDatas is the single shared state that getPostOrder later turns into the request.
 * onResume checks whether a payment recorded in DataUtil has completed, and if so moves on to the
 * order detail screen.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.belromex.R
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InvoiceAddForShopActivity
import com.belromex.inlife.activity.InvoiceForShopActivity
import com.belromex.inlife.adapter.InLifeOrderConfirmAdapter
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.model.InvoiceIdBean
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.model.UpdataAddress
import com.belromex.inlife.popupwindow.InLifePayPopupWindow
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import com.belromex.widget.CustomDialogView
import com.belromex.widget.MyListView
import com.belromex.widget.wave.ScanPurchaseDialog

import org.greenrobot.eventbus.EventBus
import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.ui.SupportFragment

/**
 * Every view lookup goes through requireView(), so the subscribers and getPrice must only run
 * after onViewCreated has attached the layout.
 */
class ScanPurchaseFragment : SupportFragment() {

    /**
     * Assigned from payment.orderNo when confirmOrder succeeds, and put into the host activity's
     * intent as "order_no" before switching to the detail fragment.
     */
    private lateinit var orderNo: String
    /**
     * Created on the first order that has a non-zero payAmount, then reused. While it is null,
     * onFragmentKeyDown treats the back key as having no payment sheet to handle.
     */
    private var payPopupWindow: InLifePayPopupWindow? = null
    /**
     * Bound in initView to the list view. setData later refreshes it with the parsed item list.
     */
    private lateinit var orderAdapter: InLifeOrderConfirmAdapter
    /**
     * Holds all order state. It starts as a default object and is replaced wholesale by the Gson
     * result in initView.
     */
    private var mDatas = OrderPurchaseInfo()
    /**
     * Built once and shown each time initView finds JSON to parse.
     */
    private var scanPurchaseDialog: ScanPurchaseDialog? = null

    companion object {
        private const val DATA_JSON = "data_json"
        /**
         * Stores the order JSON under DATA_JSON. initView reads it back, and a missing or empty
         * value makes the fragment go back at once.
         */
        fun newInstance(json: String): ScanPurchaseFragment {
            val fragment = ScanPurchaseFragment()
            val bundle = Bundle()
            bundle.putString(DATA_JSON, json)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Runs on every resume, including the return from an external payment app, so a pending
     * payment is checked as soon as the screen is visible again.
     */
    override fun onResume() {
        super.onResume()
        getCallCheck()
    }

    /**
     * 支付完成后返回
     */
    private fun getCallCheck() {
        // DataUtil keeps the order number and pay type of a payment that is under way. An empty
        // string means nothing is pending and no request is sent.
        val orderNo = DataUtil.getSyn()
        val type = DataUtil.getPayType()
        if ("" != orderNo) {
            // Only onResult moves on. onOtherResult defers to the base listener and leaves the
            // stored values alone, so the next resume checks again.
            InLifeShopManager.INSTANCE.checkPay(orderNo.toString(), type.toString(), false, object : HttpPostAdapterListener<Any>() {
                override fun onOtherResult(result: HttpResult<Any>?) {
                    super.onOtherResult(result)
                }

                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    // The stored order number and type are cleared before navigating, so later
                    // resumes no longer trigger a check.
                    DataUtil.setSyn("")
                    DataUtil.setPayType(0)
                    // Assumes the host is InLifeOrderActivity, which reads "order_no" and "pay_go"
                    // from its own intent when showing the detail fragment.
                    val activity = this@ScanPurchaseFragment.activity as InLifeOrderActivity
                    activity.intent.putExtra("order_no", this@ScanPurchaseFragment.orderNo)
                    activity.intent.putExtra("pay_go", 1)
                    activity.changeFragment(InlifeOrderDetailFragment(), false)
                }
            })
        }
    }

    /**
     * Receives the red packet chosen in InLifeChooseRedBagFragment. A null packet means none is
     * selected, so the discount becomes "0.0" and the id becomes 0. A null usingRangeIds is
     * replaced with "" because getRedPrice splits and searches that text.
     */
    @Subscribe("inlife_choose_redbag")
    fun getRedbagData(data: LuckyMoneyInfo?) {
        if (data == null) {
            mDatas.radbagFree = "0.0"
            mDatas.redbagId = 0
        } else {
            if (data.usingRangeIds == null) data.usingRangeIds = ""
            mDatas.radbagFree = getRedPrice(data.usingRange, data.usingRangeIds, data.denomination)
            mDatas.redbagId = data.id
        }

        // Both branches above leave radbagFree as a number. A positive value is shown as a
        // discount, and zero shows how many usable packets there are.
        if (mDatas.radbagFree.toDouble() > 0) {
            requireView().findViewById<TextView>(R.id.tv_redbag)!!.text = AndroidUtil.toStringBuilder("-¥", mDatas.radbagFree)
        } else {
            requireView().findViewById<TextView>(R.id.tv_redbag)!!.text = AndroidUtil.toStringBuilder(mDatas.purchase.redBagMap.usable.size.toString(), "个可用")
        }
        // Recomputes the bottom total with the new discount.
        getPrice()
    }

    private fun getRedPrice(usingRange: Int, usingRangeIds: String, denomination: Double): String {
        var price = 0.0
        if (usingRange == 1) {
            val arrCategoryIds: MutableList<String> = ArrayList()
            // Groups are separated by ";" and entries by ",". An entry containing "@" sets the
            // parent prefix and is kept whole, and each bare entry after it becomes "parent@id".
            // So "5@7,8;9@1" yields [5@7, 5@8, 9@1]. superId resets for each group.
            val categoryGroups = usingRangeIds.split(";")
            for (category in categoryGroups) {
                val groupIds = category.split(",")
                var superId = ""
                for (catId in groupIds) {
                    if (catId.contains("@")) {
                        val idArr = catId.split("@")
                        superId = idArr.first()
                        arrCategoryIds.add(catId)
                    } else {
                        val categoryIds = "$superId@$catId"
                        arrCategoryIds.add(categoryIds)
                    }
                }
            }
            LogUtils.i(arrCategoryIds.toString())
            for (item in mDatas.purchase.purchaseItemList) {
                if (item.itemType != 1 && item.itemType != 2) {
                    // An item counts only when its categoryIds, with ";" removed, equals one of
                    // the built entries exactly.
                    if (arrCategoryIds.contains(item.categoryIds.replace(";", ""))) {
                        price += item.salePrice * item.number
                    }
                }
            }
            if (price > denomination) {
                price = denomination
            }
        } else if (usingRange == 2) {//指定商品
            for (item in mDatas.purchase.purchaseItemList) {
                if (item.itemType != 1 && item.itemType != 2) {
                    // An item counts when the text of its itemId appears in usingRangeIds.
                    if (usingRangeIds.contains(item.itemId.toString())) {
                        price += item.salePrice * item.number
                    }
                }
            }
            if (price > denomination) {
                price = denomination
            }
        } else {
            for (item in mDatas.purchase.purchaseItemList) {
                if (item.itemType != 1 && item.itemType != 2) {
                    price += item.salePrice * item.number
                }
            }
            if (price > denomination) {
                price = denomination
            }
        }
        return price.toString()
    }

    /**
     * Used when confirmOrder reports a payAmount of 0.0, so no payment sheet is shown. It checks
     * the payment with type "5", and both success and failure lead to the same order detail
     * screen.
     */
    private fun giftPay(paymentSn: String?) {
        InLifeShopManager.INSTANCE.checkPay(paymentSn.toString(), "5", false, object : HttpPostAdapterListener<Any>() {

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                val activity = this@ScanPurchaseFragment.activity as InLifeOrderActivity
                activity.intent.putExtra("order_no", this@ScanPurchaseFragment.orderNo)
                activity.intent.putExtra("pay_go", 1)
                activity.changeFragment(InlifeOrderDetailFragment(), false)
            }

            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                val activity = this@ScanPurchaseFragment.activity as InLifeOrderActivity
                activity.intent.putExtra("order_no", this@ScanPurchaseFragment.orderNo)
                activity.intent.putExtra("pay_go", 1)
                activity.changeFragment(InlifeOrderDetailFragment(), false)
            }

        })
    }

    /**
     * 获取选择的发票信息
     */
    @Subscribe("inlife_choose_Invoice")
    fun getInvoice(info: InvoiceIdBean.Data.InvoiceHeader?) {
        // A chosen header sets hasInvoiceHeader, so the next tap on the invoice row opens the
        // header list instead of the add screen. Its id then goes into the order. A null header
        // resets the id to 0.
        if (info != null) {
            mDatas.purchase.hasInvoiceHeader = true
            mDatas.invoiceHeaderId = info.id
            requireView().findViewById<TextView>(R.id.tv_invoice)!!.text = info.invoiceTitle
        } else {
            mDatas.invoiceHeaderId = 0
            requireView().findViewById<TextView>(R.id.tv_invoice)!!.text = "不开发票"
        }
    }

    /**
     * The layout is inflated without a parent, and onViewCreated receives the returned view.
     */
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.layout_fragment_scan_purchase, null);
    }

    /**
     * The row and button listeners are the fragment itself, so their clicks arrive in widgetClick.
     * The adapter is created with the default item list before mDatas is replaced, and setData's
     * refresh hands it the parsed list.
     */
    fun initView() {
        requireView().findViewById<TitleBar>(R.id.my_title)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_redbag)!!.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_invoice)!!.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_remarks)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_operate)!!.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_giftcard)!!.setOnClickListener(this)
        orderAdapter = InLifeOrderConfirmAdapter(requireView().findViewById<MyListView>(R.id.myListViewProduct)!!, mDatas.purchase.purchaseItemList, com.belromex.inlife.R.layout.item_inlife_order, 0)
        requireView().findViewById<MyListView>(R.id.myListViewProduct)!!.adapter = orderAdapter
        val json = arguments?.getString(DATA_JSON)
        if (!TextUtils.isEmpty(json)) {
            // From here on, mDatas is the object that every other method reads and writes.
            mDatas = Gson().fromJson<OrderPurchaseInfo>(json, OrderPurchaseInfo::class.java)
            if (scanPurchaseDialog == null) {
                scanPurchaseDialog = ScanPurchaseDialog(requireContext(), "扫码购 仅支持无人售卖柜自助结账")
            }
            scanPurchaseDialog?.show()
            setData()
        } else {
            fragmentBack(activity)
        }
    }

    /**
     * 获取购物车数据后赋值
     */
    fun setData() {
        // fetch 1, orderFrom 3 and addressId "0" are fixed values sent with this kind of order.
        // shopId comes from the cached current address, and the non-null assertion throws if
        // nothing is cached.
        mDatas.fetch = 1
        mDatas.orderFrom = 3
        var currentAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        var shopId = currentAddress?.sellerAccountId
        mDatas.purchase.shopId = shopId!!.toLong()
        mDatas.addressId = "0"
        //扫码购
        if (!TextUtils.isEmpty(DataUtil.getMobile())) {
            mDatas.mobile = DataUtil.getMobile()
        } else if (mDatas.purchase.address != null) {
            mDatas.mobile = mDatas.purchase.address.mobile!!
        }
        // The first slot in today gives the start and end times, each as "date time".
        if (mDatas.purchase.today != null && mDatas.purchase.today.size > 0) {
            mDatas.startTime = mDatas.purchase.today[0].dateTime + " " + mDatas.purchase.today[0].startTime
            mDatas.endTime = mDatas.purchase.today[0].dateTime + " " + mDatas.purchase.today[0].endTime
        }
        // The chooser list is rebuilt from scratch: usable packets first, then disabled ones
        // marked with status 100000. Only the first disabled packet is flagged isFirst. Clearing
        // the list first stops a second setData from duplicating entries.
        if (mDatas.purchase.redBagMap != null) {
            requireView().findViewById<LinearLayout>(R.id.ll_redbag)?.visibility = View.VISIBLE
            if (mDatas.radbagAllList.size > 0) {
                mDatas.radbagAllList.clear()
            }
            mDatas.radbagAllList.addAll(mDatas.purchase.redBagMap.usable)

            mDatas.purchase?.redBagMap?.disabled?.forEachIndexed { index, luckyMoneyInfo ->
                if (index == 0) {
                    luckyMoneyInfo.isFirst = true
                }
                luckyMoneyInfo.status = 100000 //不可用标志
                mDatas.radbagAllList?.add(luckyMoneyInfo)
            }

            //默认选择红包
            if (mDatas.purchase?.redBagMap?.defaultRedBag?.denomination!! > 0.0) {
                mDatas.radbagFree = mDatas.purchase.redBagMap.defaultRedBag.denomination.toString()
                val defRedBag = mDatas.purchase.redBagMap.defaultRedBag
                if (defRedBag.usingRangeIds == null) defRedBag.usingRangeIds = ""
                mDatas.radbagFree = getRedPrice(defRedBag.usingRange, defRedBag.usingRangeIds, defRedBag.denomination)
                mDatas.redbagId = mDatas.purchase.redBagMap.defaultRedBag.id
            }
            if (mDatas.purchase.reduceAmount > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_reduce_amount)!!.text = "-¥" + mDatas.purchase.reduceAmount
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount)!!.visibility = View.GONE
            }
            if (mDatas.radbagFree.length > 0) {
                requireView().findViewById<TextView>(R.id.tv_redbag)!!.text = AndroidUtil.toStringBuilder("-¥", mDatas.radbagFree)
            } else {
                requireView().findViewById<TextView>(R.id.tv_redbag)!!.text = AndroidUtil.toStringBuilder(mDatas.purchase.redBagMap.usable?.size!!.toString(), "个可用")
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_redbag)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_shop_name)!!.text = mDatas.purchase.sellerShopName
        // The submit button is only enabled when there is at least one item. Otherwise it is
        // greyed out.
        if (mDatas.purchase.purchaseItemList.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_operate)!!.setBackgroundResource(R.drawable.login_btn2)
            requireView().findViewById<TextView>(R.id.tv_operate)!!.isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_operate)!!.setBackgroundColor(resources.getColor(com.belromex.inlife.R.color.cd2d2d2))
            requireView().findViewById<TextView>(R.id.tv_operate)!!.isEnabled = false
        }
        orderAdapter.refresh(mDatas.purchase.purchaseItemList)
        // The checkbox is checked before its listener is attached here. When the balance is
        // non-zero, the gift-card row's click listener set in initView is replaced by a toggle of
        // the checkbox, and each change updates cardUse and the total. With a zero balance the
        // card is forced off.
        requireView().findViewById<CheckBox>(R.id.cb_gift)!!.isChecked = true
        requireView().findViewById<TextView>(R.id.tv_balance)!!.text = "购物卡（余额￥" + mDatas.purchase.giftCardAmount + "）"
        if (mDatas.purchase.giftCardAmount.toDouble() != 0.0) {
            requireView().findViewById<LinearLayout>(R.id.ll_giftcard)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CheckBox>(R.id.cb_gift)!!.isChecked = !requireView().findViewById<CheckBox>(R.id.cb_gift).isChecked
                }
            })
            requireView().findViewById<CheckBox>(R.id.cb_gift)!!.setOnCheckedChangeListener { buttonView, isChecked ->
                run {
                    mDatas.cardUse = isChecked
                    getPrice()
                }
            }
        } else {
            requireView().findViewById<CheckBox>(R.id.cb_gift)!!.isClickable = false
            requireView().findViewById<CheckBox>(R.id.cb_gift)!!.isChecked = false
            mDatas.cardUse = false
        }
        // Calculates the total once everything above has been applied.
        getPrice()
    }


    /**
     * Opens the remark editor with the current message. The callback writes the edited text back
     * into mDatas.message, which then goes into the posted order.
     */
    private fun jumpRemarks() {
        var changeFragment = InLifeOrderMessageFragment()
        changeFragment.setFragmentCallBack(object : InLifeOrderMessageFragment.Companion.FragmentCallBack {
            override fun onFragmentBack(message: String) {
                mDatas.message = message
            }

        }, mDatas.message)
        (activity as InLifeOrderActivity).changeFragment(changeFragment, true)
    }

    /**
     * The chosen header comes back through the inlife_choose_Invoice event instead of an activity
     * result.
     */
    private fun jumpInvocie() {
        if (mDatas.purchase.hasInvoiceHeader) {
            var invoiceIntent = Intent(activity, InvoiceForShopActivity::class.java)
            invoiceIntent.putExtra("type", 1)
            startActivity(invoiceIntent)
        } else {
            var invoiceIntent = Intent(activity, InvoiceAddForShopActivity::class.java)
            invoiceIntent.putExtra("type", 1)
            startActivity(invoiceIntent)
        }
    }

    /**
     * Posts the order built by getPostOrder behind a loading dialog that every callback dismisses.
     * Failures show the server's message only when it is non-empty.
     */
    private fun jumpOrderPay(view: View) {
        var postOrder = mDatas.getPostOrder()
        (activity as InLifeOrderActivity).showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.confirmOrder(postOrder, object : HttpPostAdapterListener<InlifePayMentInfo>() {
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

            override fun onResult(statusCode: Int, result: HttpResult<InlifePayMentInfo>?) {
                (activity as InLifeOrderActivity).dismissCustomDialog()
                if (result != null) {
                    // On success, any purchase address is posted as an UpdataAddress event, and
                    // the order number is stored for later navigation. A zero payAmount goes
                    // through giftPay. Otherwise the payment sheet is loaded, anchored at the
                    // bottom of the clicked button and animated in. Both of its outcomes open the
                    // order detail screen.
                    result.jsonResult.data.let {
                        mDatas?.purchase?.address?.let { address ->
                            EventBus.getDefault().post(UpdataAddress(address.province + address.city + address.poiName, address.poiName + "", address.longitude!!.toDouble(), address.latitude!!.toDouble()))
                        }
                        var payment = (it as InlifePayMentInfo).payment
                        this@ScanPurchaseFragment.orderNo = payment!!.orderNo.toString()
                        if (payment.payAmount == 0.0) {
                            giftPay(payment.paymentSn)
                        } else {
                            if (payPopupWindow == null) {
                                payPopupWindow = InLifePayPopupWindow(activity as KJActivity, object : InLifePayPopupWindow.PopupClick {
                                    override fun onClick() {
                                        val activity = this@ScanPurchaseFragment.activity as InLifeOrderActivity
                                        activity.intent.putExtra("order_no", payment?.orderNo)
                                        activity.intent.putExtra("pay_go", 1)
                                        activity.changeFragment(InlifeOrderDetailFragment(), false)
                                    }

                                    override fun onFail() {
                                        val activity = this@ScanPurchaseFragment.activity as InLifeOrderActivity
                                        activity.intent.putExtra("order_no", payment?.orderNo)
                                        activity.intent.putExtra("pay_go", 1)
                                        activity.changeFragment(InlifeOrderDetailFragment(), false)
                                    }

                                })
                            }
                            payPopupWindow!!.getPayMessage(it.payment)
                            payPopupWindow!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
                            payPopupWindow!!.startAnim()
                        }
                    }
                }
            }

        })
    }

    /**
     * A one-button message dialog whose callbacks do nothing, so confirming only closes it.
     */
    fun customDialog(title: String, string: String) {
        var dialogView = CustomDialogView(context)
        dialogView.setTitle(title)
        dialogView.setMessgae(string)
        dialogView.setOkStr("确认")
        dialogView.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
            override fun cancel(v: View) {

            }

            override fun ok(v: View) {

            }

        })
        dialogView.showDialogCustom()
    }


    /**
     * Pads the title bar by the status bar height so it sits below the status bar in immersive
     * mode. initView runs here because it needs the view to be attached for requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //沉浸式状态栏
        val height = StatusBarUtil.getStatusBarHeight(this@ScanPurchaseFragment.activity)!!
        requireView().findViewById<TitleBar>(R.id.my_title)!!.setPadding(0, height, 0, 0)

        initView()
    }
    /**
     * Dispatches the clicks registered in initView. The gift-card branch is empty because toggling
     * is handled by the listener set in setData.
     */
    override fun widgetClick(view: View?) {
        super.widgetClick(view)
        if (view == requireView().findViewById<LinearLayout>(R.id.ll_giftcard)) {
        } else {
            if (view == requireView().findViewById<LinearLayout>(R.id.ll_redbag)) {
                jumpSelectRedBag()
            } else if (view == requireView().findViewById<LinearLayout>(R.id.ll_invoice)) {
                jumpInvocie()
            } else if (view == requireView().findViewById<LinearLayout>(R.id.ll_remarks)) {
                jumpRemarks()
            } else if (view == requireView().findViewById<TextView>(R.id.tv_operate)) {
                jumpOrderPay(view!!)
            }
        }
    }

    /**
     * Hands the chooser the combined usable and disabled list plus the current id. The selection
     * returns through the inlife_choose_redbag event.
     */
    private fun jumpSelectRedBag() {
        var changeFragment = InLifeChooseRedBagFragment()
        changeFragment.setmData(mDatas.radbagAllList, mDatas.redbagId)
        (activity as InLifeOrderActivity).changeFragment(changeFragment, true)
    }

    /**
     * The order amount minus the discount, floored at 0, plus shippingFee gives totalPrice. The
     * gift card balance is then subtracted when cardUse is on, again floored at 0. For example,
     * with amount 50, discount 10 and shipping 5 the total is 45. A card of 30 leaves 15 and shows
     * -￥30, while a card of 60 leaves 0 and shows -￥45. An empty radbagFree means no discount.
     */
    private fun getPrice() {
        var price = 0.00
        var radbagFree = 0.00
        if (mDatas.radbagFree.length > 0) {
            radbagFree = if (mDatas.purchase.orderAmount > mDatas.radbagFree.toDouble()) mDatas.purchase.orderAmount - mDatas.radbagFree.toDouble() else 0.00
        } else {
            radbagFree = mDatas.purchase.orderAmount
        }

        price = radbagFree + mDatas.purchase.shippingFee
        // total before the gift card is applied
        val totalPrice = price

        if (mDatas.cardUse) {
            price = price - mDatas.purchase.giftCardAmount
        }
        if (price < 0) price = 0.00
        // The colour follows the checkbox state, while the amount follows cardUse.
        if (requireView().findViewById<CheckBox>(R.id.cb_gift)!!.isChecked) {
            requireView().findViewById<TextView>(R.id.tv_giftcard)!!.setTextColor(Color.parseColor("#F01400"))
        } else {
            requireView().findViewById<TextView>(R.id.tv_giftcard)!!.setTextColor(Color.parseColor("#DCDCDC"))
        }
        requireView().findViewById<TextView>(R.id.tv_giftcard)!!.text = "-￥" + AndroidUtil.getDoublePrice((totalPrice - price))
        requireView().findViewById<TextView>(R.id.tv_bottom_total_price)!!.text = AndroidUtil.toStringBuilder("¥", AndroidUtil.getDoublePrice(price))
    }

    /**
     * With no payment sheet, or with one that is hidden, back returns true. A showing sheet gets
     * backPay and the method returns false. A fast repeated press falls through to the base
     * handling.
     */
    override fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {//返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payPopupWindow == null) {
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
        return super.onFragmentKeyDown(keyCode, event)
    }
}
