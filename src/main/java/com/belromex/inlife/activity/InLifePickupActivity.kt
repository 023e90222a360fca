/*
 * Requests a pickup for returned goods. It parses a RefundDetailData JSON from the "list" extra
 * and shows its items in a horizontal list. It then collects a pickup address, received by
 * getAddress on the DNBus topic "inlife_choose_address", and a time window from
 * PickupTimePopupView. Each received address triggers a delivery-fee query for that address. The
 * submit button requires both startTime and addressId, then sends the pickup request; on success
 * it posts "bus_cancel_order_submit" and closes. The fields addressId, dayType, startTime and
 * endTime are shared between the two pickers and the two requests.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.data.RefundDetailData
import com.belromex.inlife.adapter.InlifeRefundDetailGoodsAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.AfterSalesBean
import com.belromex.inlife.popupwindow.PickupTimePopupView
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * 申请预约取件
 */
class InLifePickupActivity : SwipeBackActivity() {

    var detailGoodsAdapter: InlifeRefundDetailGoodsAdapter? = null

    /**
     * Parsed in initWidget. It is null when the extra is missing or empty.
     */
    var response: RefundDetailData? = null

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_pickup)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        val list = intent.getStringExtra("list")
        response = Gson().fromJson<RefundDetailData>(list, RefundDetailData::class.java)
        initAdapter()
        findViewById<RelativeLayout>(R.id.rl_address)?.setOnClickListener { jumpSelectAdress() }
        findViewById<RelativeLayout>(R.id.rl_time)?.setOnClickListener { toPickTime() }
        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            // Time is checked before address, and both must be non-empty before submit runs.
            if (TextUtils.isEmpty(startTime)) {
                ToastUtils.showMessage("请选择时间")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(addressId)) {
                ToastUtils.showMessage("请选择地址")
                return@setOnClickListener
            }
            submit()
        }
    }

    private fun initAdapter() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.addItemDecoration(RefundGoodsItemDecoration())
        detailGoodsAdapter = InlifeRefundDetailGoodsAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.adapter = detailGoodsAdapter
        // If any link in this chain is null, the adapter gets no data and the list stays empty.
        val array = response?.disputeJournalSummary?.disputeJournalItems
        if (array != null)
            detailGoodsAdapter?.updateData(array)
    }

    inner class RefundGoodsItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every item but the last gets a right gap of getRateWidth(20), so there is no
            // trailing space. With 3 items, positions 0 and 1 get the gap and position 2 gets 0.
            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.right = 0
            } else {
                outRect.right = DensityUtil.getInstance().getRateWidth(20)
            }
        }
    }

    /**
     * Empty until getAddress stores the chosen address's id as a string.
     */
    var addressId=""
    private fun jumpSelectAdress() {
        val intent = Intent(this, InLifeConfirmOrderAddressActivity::class.java)
        // The current choice is passed only once one exists.
        if (addressId.isNotEmpty()) {
            intent.putExtra("addressId", addressId)
        }
        startActivityForResult(intent, InLifeConfirmOrderAddressActivity.CONFIRM_ORDER_REQUEST_CODE)
    }


    /**
     * Filled from the popup's OK handler and sent by submit. dayType goes to the server unchanged.
     */
    var startTime=""
    var endTime=""
    var dayType=""
    private fun toPickTime(){
        val pickupTimePopupView = PickupTimePopupView(this)
        pickupTimePopupView.setOk(View.OnClickListener {
            // Any null value from the popup throws here. The values are stored before the empty
            // check, so an empty startTime still overwrites an earlier choice while the popup
            // stays open.
            dayType = pickupTimePopupView.dayType!!
            startTime = pickupTimePopupView.startTime!!
            endTime = pickupTimePopupView.endTime!!
            if(TextUtils.isEmpty(startTime)){
                ToastUtils.showMessage("请选择时间")
                return@OnClickListener
            }
            findViewById<TextView>(R.id.tv_time)?.text="$startTime ~ $endTime"
            LogUtils.i("---$dayType$startTime$endTime")
            pickupTimePopupView.dismiss()
        })
        pickupTimePopupView.showPopupWindow( )
    }


    @Subscribe("inlife_choose_address")
    fun getAddress(info: AddressListInfo.AddressListModel){
        // The fee depends on addressId, so each new address queries it again.
        addressId= info.id.toString()
        findViewById<TextView>(R.id.tv_address)?.text=AndroidUtil.toStringBuilder(info.province, info.city, info.area, info.town, info.poiName, info.doorNumber)
        initHttp()
    }

    fun initHttp(){
        val disputeJournalCode = response?.disputeJournalSummary?.disputeJournalCode
        // A missing code becomes the string "null".
        val str=disputeJournalCode.toString()
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.getDeliveryfee(str,addressId,object : HttpPostAdapterListener<AfterSalesBean>() {
            // On success, hides the loading dialog and shows the price from getStringPrice
            // followed by 元.
            override fun onResult(statusCode: Int, result: HttpResult<AfterSalesBean>) {
                dismissCustomDialog()
                val data = result.jsonResult.data as AfterSalesBean
                findViewById<TextView>(R.id.tv_fee)?.text="${AndroidUtil.getStringPrice(data.price)}元"
            }
        })
    }

    fun submit(){
        val disputeJournalCode = response?.disputeJournalSummary?.disputeJournalCode
        val str=disputeJournalCode.toString()
        showCustomDialog(R.string.loading)
        // Sends the dispute code, address and the chosen day type and time window.
        GiftManager.INSTANCE.submitPickup(str,addressId,dayType,startTime,endTime,object : HttpPostAdapterListener<AfterSalesBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<AfterSalesBean>) {
                dismissCustomDialog()
                // Posts with an empty payload so subscribers can react to the submitted pickup,
                // then closes.
                DNBus.getDefault().post("bus_cancel_order_submit",Any())
                finish()
            }
            // A non-success reply shows the server message and keeps the screen open, with the
            // selections intact.
            override fun onOtherResult(result: HttpResult<AfterSalesBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }
}
