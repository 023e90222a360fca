/*
 * Shows the items of an order being refunded, lets the user choose a refund reason and submits the
 * refund application. initView reads the item list, order number and amount from the host
 * activity's intent, binds the items to a list and shows the amount. It then starts initHttp,
 * which loads the reasons into mDatas and their texts into arrayList at matching indexes. Choosing
 * a reason in the popup stores its index in count, and submit uses that index to look up the
 * reason's id and text. A reply carrying a dispute journal id is written to the activity's intent
 * before switching to InLifeReturnDetailFragment.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.InLifeRefuseListInfo
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.tools.ALiYunUtils
import com.belromex.view.TitleBar
import com.belromex.widget.MyListView
import com.belromex.widget.OrderDetailPopupWindow

import java.text.DecimalFormat

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.widget.AdapterHolder
import org.kymjs.kjframe.widget.KJAdapter

class InLifeOrderRefundFragment : SupportFragment() {

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_refund, null)
    }

    /**
     * Empty until the reasons request answers; its reasonList order matches arrayList, so count
     * indexes both.
     */
    var mDatas = InLifeRefuseListInfo()
    /**
     * Reason texts shown in the popup; cleared and refilled by each initHttp response.
     */
    var arrayList = arrayListOf<String>()
    private var popupWindow: OrderDetailPopupWindow? = null
    /**
     * Index of the chosen reason; -1 means none has been chosen yet, and widgetClick then refuses
     * to submit.
     */
    var count = -1
    var amount = 0.00
    var orderNo = ""

    fun initHttp() {
        InLifeShopManager.INSTANCE.reasonsList(object : HttpPostAdapterListener<InLifeRefuseListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeRefuseListInfo>?) {
                if (result != null) {
                    mDatas = result.jsonResult.data
                    // Clearing before refilling keeps arrayList free of duplicates, so its indexes
                    // stay aligned with reasonList.
                    if (arrayList.size > 0) arrayList.clear()
                    for (item in result.jsonResult.data.reasonList) {
                        arrayList.add(item.reason)
                    }
                }
            }
        })
    }

    fun initView() {
        requireView().findViewById<TitleBar>(R.id.title).setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                super.onLeftImageClick(ivLeft)
                fragmentBack(activity)
            }
        })

        // Expects the host activity's intent to carry "data" as an ArrayList of purchase items,
        // plus "orderNo" and "amount" extras; the cast and the !! calls throw if these are
        // missing.
        val data = activity!!.intent.getSerializableExtra("data") as ArrayList<OrderPurchaseInfo.PurchaseItem>
        orderNo = activity!!.intent.extras!!.getString("orderNo", "")
        amount = activity!!.intent.extras!!.getDouble("amount")
        requireView().findViewById<MyListView>(R.id.myListViewProduct).adapter = object : KJAdapter<OrderPurchaseInfo.PurchaseItem>(
            requireView().findViewById<MyListView>(R.id.myListViewProduct),
            data, com.belromex.inlife.R.layout.item_inlife_order
        ) {
            override fun convert(helper: AdapterHolder?, item: OrderPurchaseInfo.PurchaseItem?, isScrolling: Boolean, position: Int) {
                super.convert(helper, item, isScrolling, position)
                // Falls back to itemName when name is empty, and in the same way to itemSkuName
                // for the sku line.
                if (item!!.name.isNotEmpty()) helper!!.setText(com.belromex.inlife.R.id.tv_name, item.name)
                else helper!!.setText(com.belromex.inlife.R.id.tv_name, item.itemName)

                if (item.skuDesc.isNotEmpty()) helper.setText(com.belromex.inlife.R.id.tv_sku, item.skuDesc)
                else helper.setText(com.belromex.inlife.R.id.tv_sku, item.itemSkuName)
                // The price view shows the quantity, e.g. "X 2", and the count view is hidden.
                helper.setText(com.quamevik.ymLifeStyle.R.id.tv_price, "X ${item.number}")
                val time = helper.getView(com.quamevik.ymLifeStyle.R.id.tv_num) as TextView
                time.visibility = View.GONE
                val imageView = helper.getView(com.belromex.inlife.R.id.iv_image) as ImageView
                // Loads the image from the read base URL plus the item's iconImageKey, sized 200
                // by 200 through ALiYunUtils.saleImageUrl.
                ToolImage.getImageLoader().displayImage(
                    ALiYunUtils.saleImageUrl(
                        UrlConstants.getImageUrlRead() +
                                item.iconImageKey, 200, 200
                    ), imageView
                )
            }
        }
        requireView().findViewById<LinearLayout>(R.id.lly_refund_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        // Rounds to two decimals before formatting, e.g. 12.345 gives Math.round(1234.5) = 1235,
        // then 12.35, shown as "12.35".
        requireView().findViewById<TextView>(R.id.tv_price).text =
            DecimalFormat("#0.00").format((Math.round(amount * 100) / 100.0))
        // Runs after the list is bound, so arrayList stays empty until the response arrives.
        initHttp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onFragmentKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press first closes an open reason popup and returns false; any other back
            // press returns true, and other keys go to the superclass.
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                return false
            }
            return true
        }
        return super.onFragmentKeyDown(keyCode, keyEvent)
    }

    fun selectRefund(v: View) {
        // The popup is built once and reused; its click reports the chosen index, which labels the
        // reason view and sets count.
        if (popupWindow == null) {
            popupWindow = OrderDetailPopupWindow(
                activity, arrayList, null, "请选择取消原因",
                object : OrderDetailPopupWindow.PopupClick {
                    override fun clickResult(num: Int) {
                        requireView().findViewById<TextView>(R.id.tv_refund_type).text = arrayList[num]
                        count = num
                    }
                }
            )
        }
        popupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        popupWindow!!.startAnim()
    }

    fun submit() {
        // Relies on count being a valid index into mDatas.reasonList, which widgetClick checks
        // only as count >= 0.
        InLifeShopManager.INSTANCE.application(orderNo, amount,
            mDatas.reasonList[count].id,
            mDatas.reasonList[count].reason, object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    // Reads the reply's "data" object; a missing object or an empty
                    // disputeJournalId shows a failure toast.
                    val data = result!!.jsonData.optJSONObject("data")
                    if (data == null) {
                        ToastUtil.getInstance().showToast("请求失败")
                        return
                    }
                    val id = data.optString("disputeJournalId")
                    val inLifeReturnDetailFragment = InLifeReturnDetailFragment()
                    if (id.isNotEmpty()) {
                        // The id and refund flag are stored on the activity's intent, where the
                        // next fragment can read them, before the switch to the return detail
                        // fragment.
                        activity!!.intent.putExtra("disputeJournalId", id)
                        activity!!.intent.putExtra("refund", 1)
                        (activity as InLifeOrderActivity).changeFragment(inLifeReturnDetailFragment, true)
                    } else {
                        ToastUtil.getInstance().showToast("请求失败")
                    }
                }
            })
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            requireView().findViewById<LinearLayout>(R.id.lly_refund_type) -> {
                selectRefund(v!!)
            }
            requireView().findViewById<TextView>(R.id.tv_submit) -> {
                // Submitting while count is still -1 only shows a toast asking for a refund
                // reason.
                if (count >= 0) submit() else ToastUtil.getInstance().showToast("请选择退款原因")
            }
        }
    }
}
