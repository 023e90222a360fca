/*
 * Shows the detail screen for one shop order and handles the actions offered on it. initHttp loads
 * the order named by the activity's "order_no" extra into mData and copies its items into mDatas,
 * which the list adapter also holds. setData then draws every section from mData: address or
 * pickup info, amounts, status banner, rider map, group-buy block and the action buttons. The
 * labels setData puts on those buttons later decide what cancelOrder and pay do. onResume rechecks
 * a pending payment and reloads, and most actions end by calling initHttp again, which redraws
 * everything.
 */
package com.belromex.inlife.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.andview.refreshview.XRefreshView
import com.andview.refreshview.XScrollView
import com.bumptech.glide.Glide
import com.google.zxing.WriterException
import com.belromex.R
import com.belromex.inlife.activity.InLifeLogisticsActivity
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.InLifeOrderActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.activity.InlifeRefundDetailActivity
import com.belromex.inlife.activity.InvoiceDetailsActivity
import com.belromex.inlife.adapter.InLifeOrderDetailAdapter
import com.belromex.inlife.adapter.OrderGroupAdapter
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.map.InfoWinAdapter
import com.belromex.inlife.map.NewDrivingRouteOverlay
import com.belromex.inlife.model.CancleOrderInfo
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.inlife.model.InLifeRefuseListInfo
import com.belromex.inlife.model.InlifePayMentInfo
import com.belromex.inlife.model.OpSkipeInfo
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.inlife.model.ShareBean
import com.belromex.inlife.popupwindow.InLifePayPopupWindow
import com.belromex.inlife.popupwindow.OrderDetailDialogView
import com.belromex.inlife.popupwindow.PopupClick
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.tools.AMapUtil
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.ImgUrlUtils
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.JumpUtils
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import com.belromex.widget.CustomDialogView
import com.belromex.widget.MyListView
import com.belromex.widget.OrderDetailPopupWindow
import com.belromex.widget.dialog.CommonAlertDialog
import com.belromex.zxing.CodeUtil

import java.lang.ref.SoftReference
import java.text.DecimalFormat
import java.util.ArrayList

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils
import org.kymjs.kjframe.utils.SystemTool

/**
 * Must be hosted by InLifeOrderActivity, because onViewCreated casts the activity to that type.
 * The route-search listener lets setMap's asynchronous drive query report back to
 * onDriveRouteSearched.
 */
class InlifeOrderDetailFragment : SupportFragment(), PopupClick, RouteSearch.OnRouteSearchListener, AMapLocationListener {

    /**
     * Pay sheet, built on the first againPay result that has a non-zero amount and reused
     * afterwards. getCallCheck and the back key both dismiss it.
     */
    private var payPopupWindow: InLifePayPopupWindow? = null
    /**
     * Copied from the activity's "pay_go" extra in onViewCreated. When it is 1, both the title-bar
     * back arrow and the back key open the cart instead of popping this fragment.
     */
    var state: Int = 0
    /**
     * Set once in onViewCreated. Nearly every method uses it for dialogs, fragment changes and the
     * intent extras.
     */
    private lateinit var mActivity: InLifeOrderActivity
    /**
     * Cancel-reason picker, created on the first selectRefund result and reused. The back key
     * dismisses it before doing anything else.
     */
    private var popupWindow: OrderDetailPopupWindow? = null
    /**
     * The same list instance the adapter was built with. It is therefore refilled in place with
     * clear and add, followed by notifyDataSetChanged, and never reassigned.
     */
    var mDatas: ArrayList<OrderPurchaseInfo.PurchaseItem> = ArrayList()
    /**
     * Empty placeholder until the first detail response replaces it. setData and every click
     * handler read the latest response from here.
     */
    var mData: InLifeOrderDetailInfo = InLifeOrderDetailInfo()
    /**
     * Cancel-reason texts from reasonsList. submit reads it by the position the picker reports.
     */
    var arrayList: ArrayList<String> = ArrayList()
    /**
     * Built in initView over mDatas, so it must exist before initHttp's first response calls
     * notifyDataSetChanged.
     */
    lateinit var adapter: InLifeOrderDetailAdapter
    /**
     * Unpaid-order countdown started by setData for status 10. It is cancelled before every redraw
     * and again in onDestroyView.
     */
    var myCount: MyCount? = null
    /**
     * Taken from the MapView in onViewCreated. setMap, addMarkersToMap and onDriveRouteSearched
     * all draw on it.
     */
    lateinit var aMap: AMap
    /**
     * Destination and rider positions are assigned by setMap and read by addMarkersToMap and
     * onDriveRouteSearched. setMap must therefore run first, or these lateinit fields throw.
     */
    lateinit var mEndPoint: LatLonPoint
    lateinit var mStarPoint: LatLonPoint
    /**
     * A new instance is created by each setMap call, with this fragment as its listener.
     */
    lateinit var mRouteSearch: RouteSearch
    /**
     * Group-buy countdown from initGroupCoutDown. On each redraw of an open group, the old timer
     * is cancelled before a new one is stored.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, R.layout.fragment_inlife_order_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast fails for any other host activity, and the lateinit field is used by almost
        // every method afterwards.
        mActivity = activity as InLifeOrderActivity
        // Top padding equal to the status bar height keeps the title bar's content clear of the
        // status bar area.
        view.findViewById<TitleBar>(R.id.order_detail_title)
            .setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0)
        // The MapView must receive onCreate with the saved state before its map is read on the
        // next line. onResume, onPause, onSaveInstanceState and onDestroyView pass on the other
        // lifecycle calls.
        view.findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        aMap = view.findViewById<MapView>(R.id.map).map
        initView()
        // Read after initView. That is fine because the back-arrow listener reads state only when
        // it is clicked.
        state = mActivity.intent.getIntExtra("pay_go", 0)
    }

    /**
     * Handles the "bus_Finish" event. It pops this fragment and opens the cancel-order screen with
     * the received CancleOrderInfo.
     */
    @Subscribe("bus_Finish")
    fun getReturnReason(data: CancleOrderInfo) {
        fragmentBack(mActivity)
        mActivity.changeFragment(InLifeCancelOrderFragment.newInstance(data), true)
    }

    override fun onClick(position: Int, v: View) {
    }

    override fun onResume() {
        super.onResume()
        // The map view needs its own onResume for rendering to continue after the fragment
        // resumes.
        requireView().findViewById<MapView>(R.id.map).onResume()
        //支付成功回调
        getCallCheck()
        initHttp()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the onResume forwarding so the map pauses with the fragment.
        requireView().findViewById<MapView>(R.id.map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map store its own state in the same bundle that onViewCreated later passes to
        // MapView.onCreate.
        requireView().findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the map view together with the fragment's view.
        requireView().findViewById<MapView>(R.id.map).onDestroy()
        // The unpaid and group countdowns write into views, so they are cancelled along with the view.
        myCount?.cancel()
        countDownTimer?.cancel()
    }

    private fun initView() {
        // The back arrow reads state at click time. With state 1 it starts InLifeMainActivity with
        // "state" set to INLIFE_CART; otherwise it pops this fragment.
        requireView().findViewById<TitleBar>(R.id.order_detail_title)
            .setBarClickListener(object : TitleBar.TitleBarClickListener() {
                override fun onLeftImageClick(ivLeft: ImageView?) {
                    super.onLeftImageClick(ivLeft)
                    if (state == 1) {
                        var intent = Intent(mActivity, InLifeMainActivity::class.java)
                        var bundle = Bundle()
                        bundle.putInt("state", InLifeMainActivity.INLIFE_CART)
                        intent.putExtras(bundle)
                        mActivity.startActivity(intent)
                    } else {
                        fragmentBack(mActivity)
                    }
                }
            })
        // The adapter keeps the mDatas reference, which is why later updates change that list's
        // contents instead of replacing it.
        adapter = InLifeOrderDetailAdapter(
            requireView().findViewById(R.id.myListView),
            mDatas,
            R.layout.item_inlife_order_details
        )
        requireView().findViewById<MyListView>(R.id.myListView).adapter = adapter
        // A tap on an item opens the goods detail for that row's itemId, passed as a string under
        // "item_id". The position indexes mDatas, the list the adapter shows.
        requireView().findViewById<MyListView>(R.id.myListView)
            .setOnItemClickListener { parent, view, position, id ->
                var intent = Intent(context, InlifeGoodsDetailActivity::class.java)
                intent.putExtra("item_id", mDatas[position].itemId.toString())
                mActivity.startActivity(intent)
            }
        //刷新
        requireView().findViewById<XRefreshView>(R.id.order_detail_refresh)
            ?.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                override fun onRefresh(isPullDown: Boolean) {
                    super.onRefresh(isPullDown)
                    // With no network the refresh indicator is stopped at once, because no request
                    // would be sent to stop it later.
                    if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                        initHttp()
                    } else {
                        ToastUtil.getInstance().showToast("网络出错")
                        requireView().findViewById<XRefreshView>(R.id.order_detail_refresh)
                            ?.stopRefresh()
                    }
                }
            })
    }

    /**
     * Verifies a payment whose order number and pay type were stored through DataUtil, skipping
     * the call when the stored number is the empty string. Any successful result clears both
     * stored values, closes the pay sheet and reloads. Clearing them keeps the next onResume from
     * checking the same payment twice.
     */
    private fun getCallCheck() {
        val orderNo = DataUtil.getSyn()
        val payType = DataUtil.getPayType()
        if ("" != orderNo) {
            InLifeShopManager.INSTANCE.checkPay(orderNo.toString(), payType.toString(), false, object :
                HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    DataUtil.setSyn("")
                    DataUtil.setPayType(0)
                    payPopupWindow?.dismiss()
                    initHttp()
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    super.onOtherResult(result)
                }
            })
        }
    }

    /**
     * Fetches the order detail by the activity's "order_no" extra behind a loading dialog that
     * each of the three callbacks dismisses. On success it replaces mData, refills mDatas and
     * calls setData. Success, failure and other results all stop the pull-to-refresh indicator.
     */
    fun initHttp() {
        mActivity.showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.getOrderDetail(
            mActivity.intent.getStringExtra("order_no"),
            object : HttpPostAdapterListener<InLifeOrderDetailInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeOrderDetailInfo>?) {
                    mActivity.dismissCustomDialog()
                    // A response that arrives after the fragment has left its activity returns
                    // here, before requireView is reached.
                    if (activity == null) {
                        return
                    }
                    requireView().findViewById<XRefreshView>(R.id.order_detail_refresh)
                        ?.stopRefresh()
                    // A null result leaves the previous data and views as they were.
                    result?.let {
                        mData = result.jsonResult.data
                        mDatas.clear()
                        // Items are copied one by one into the adapter's list. setData may refill
                        // it again through dispute.
                        for (purchase in mData.order.orderItemList) {
                            mDatas.add(purchase)
                        }
                        // setData runs before the notify, so the list redraws with any dispute
                        // codes dispute has merged into the items.
                        setData()
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<InLifeOrderDetailInfo>?
                ) {
                    super.onFailResult(statusCode, result)
                    mActivity.dismissCustomDialog()
                    if (activity == null) {
                        return
                    }
                    requireView().findViewById<XRefreshView>(R.id.order_detail_refresh)
                        ?.stopRefresh()
                }

                override fun onOtherResult(result: HttpResult<InLifeOrderDetailInfo>?) {
                    super.onOtherResult(result)
                    mActivity.dismissCustomDialog()
                    if (activity == null) {
                        return
                    }
                    requireView().findViewById<XRefreshView>(R.id.order_detail_refresh)
                        ?.stopRefresh()
                }
            })
    }

    /**
     * Draws every section from mData. It runs again on every reload over views left in the
     * previous state, so most branches set visibility both ways. Later blocks can override earlier
     * ones; for example, the group-buy block hides the pickup QR code that the fetch block showed.
     * It also registers click listeners and labels the two action buttons, and cancelOrder and pay
     * read those labels.
     */
    fun setData() {
        // The amount is rounded to cents before formatting. For 12.345: times 100 gives 1234.5,
        // Math.round gives 1235, and dividing by 100.0 gives 12.35, shown as "¥ 12.35".
        requireView().findViewById<TextView>(R.id.tv_price).text =
            AndroidUtil.toStringBuilder("¥ ", DecimalFormat("#0.00").format(Math.round(mData.order.totalAmountByItems * 100) / 100.0))
        requireView().findViewById<XScrollView>(R.id.order_detail_xScroll).visibility =
            View.VISIBLE
        // fetch 2 and any value other than 1 both draw the same delivery-address layout. Only
        // fetch 1 shows the pickup address, time and phone.
        if (mData.order.fetch == 2) {
            //配送
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility = View.GONE

            // The phone is passed through StringUtils.encodeMobile, as the order serial number is
            // further down.
            requireView().findViewById<TextView>(R.id.tv_name).text =
                AndroidUtil.toStringBuilder(mData.order.orderAddress.consignee)
            requireView().findViewById<TextView>(R.id.tv_phone).text =
                StringUtils.encodeMobile(mData.order.orderAddress.phone)
            requireView().findViewById<TextView>(R.id.tv_address).text =
                AndroidUtil.toStringBuilder(
                    mData.order.orderAddress.provinceName,
                    mData.order.orderAddress.cityName,
                    mData.order.orderAddress.areaName,
                    mData.order.orderAddress.poiName,
                    mData.order.orderAddress.doorNumber
                )
        } else if (mData.order.fetch == 1) {
            //自提
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_address2).text = mData.order.fetchAddress
            requireView().findViewById<TextView>(R.id.tv_time).text = mData.order.fetchTime
            requireView().findViewById<TextView>(R.id.tv_mobile).text = mData.order.fetchMobile
            requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility = View.GONE
            // The shop phone row appears only for orderType 3 pickups. reqSkip also treats
            // orderType 3 separately.
            if (mData.order.orderType == 3) {
                requireView().findViewById<LinearLayout>(R.id.ll_shop_phone).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_shop_phone).visibility = View.GONE
            }
            // The QR code of fetchOrderNo appears only for status 20 or 30. If encoding throws
            // WriterException, the trace is printed and the code area stays visible without a new
            // image.
            if (mData.order.status == 30 || mData.order.status == 20) {
                requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility = View.VISIBLE
                try {
                    val qrCode: Bitmap = CodeUtil.createQRCode(mData.order.fetchOrderNo)
                    Glide.with(this).load(qrCode).into(requireView().findViewById<ImageView>(R.id.iv_qr))
                } catch (e: WriterException) {
                    e.printStackTrace()
                }
            } else requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility = View.GONE
        } else {
            //配送
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_address2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_name).text =
                AndroidUtil.toStringBuilder(mData.order.orderAddress.consignee)
            requireView().findViewById<TextView>(R.id.tv_phone).text =
                StringUtils.encodeMobile(mData.order.orderAddress.phone)
            requireView().findViewById<TextView>(R.id.tv_address).text =
                AndroidUtil.toStringBuilder(
                    mData.order.orderAddress.provinceName,
                    mData.order.orderAddress.cityName,
                    mData.order.orderAddress.areaName,
                    mData.order.orderAddress.poiName,
                    mData.order.orderAddress.doorNumber
                )
        }
        requireView().findViewById<TextView>(R.id.tv_seller).text = mData.order.shopName
        // The buyer remark is hidden when comment is null or empty.
        if (mData.order.comment != null && mData.order.comment!!.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_remark).text =
                AndroidUtil.toStringBuilder("买家留言：", mData.order.comment)
        } else requireView().findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
        //红包满减
        if (mData.order.orderDiscountList.size > 0) {
            var hongbao = 0.0
            var manjian = 0.0
            for (discountVo in mData.order.orderDiscountList) {
                if (discountVo.discountType == 1) hongbao += discountVo.amount
                else if (discountVo.discountType == 2) manjian += discountVo.amount

            }
            if (hongbao > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_luckmoney)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_luckmoney).text =
                    AndroidUtil.toStringBuilder(
                        "- ¥ ",
                        DecimalFormat("#0.00").format(Math.round(hongbao * 100) / 100.0)
                    )
            } else requireView().findViewById<LinearLayout>(R.id.ll_luckmoney).visibility =
                View.GONE
            if (manjian > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_reduce_amount).text =
                    AndroidUtil.toStringBuilder(
                        "-¥ ",
                        DecimalFormat("#0.00").format(Math.round(manjian * 100) / 100.0)
                    )
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_reduce_amount).text = "-¥ 0.00"
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_luckmoney).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_reduce_amount).visibility =
                View.GONE
        }
        // The fee row appears only for a positive shippingFee. Its label is "运费" for fetch 2 and
        // "配送费" for every other fetch value.
        if (mData.order.shippingFee > 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_fee).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_jifen).text =
                AndroidUtil.toStringBuilder(
                    "¥ ",
                    DecimalFormat("#0.00").format(Math.round(mData.order.shippingFee * 100) / 100.0)
                )
            if (mData.order.fetch == 2)
                requireView().findViewById<TextView>(R.id.tv_peis)?.text = "运费"
            else requireView().findViewById<TextView>(R.id.tv_peis)?.text = "配送费"
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_fee).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_jifen).text = "¥ 0.00"
        }
        //礼金
        if (mData.order.deductionAmount > 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_gift).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_gift).text =
                AndroidUtil.toStringBuilder(
                    "- ¥ ",
                    DecimalFormat("#0.00").format(Math.round(mData.order.deductionAmount * 100) / 100.0)
                )
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_gift).visibility =
                View.GONE
        }
        // Paid amount is orderAmount + shippingFee - deductionAmount, rounded to cents. For
        // example, 50.00 + 5.00 - 10.00 shows "¥ 45.00". This is separate from totalAmountByItems
        // shown in tv_price.
        requireView().findViewById<TextView>(R.id.tv_pay_money).text =
            AndroidUtil.toStringBuilder(
                "¥ ",
                DecimalFormat("#0.00").format(Math.round((mData.order.orderAmount + mData.order.shippingFee - mData.order.deductionAmount) * 100) / 100.0)
            )
        //送达/完成时间显示
        when (mData.order.status) {
            10, 20, 30 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_time_des).text = "预计送达时间"
                if (mData.order.fetch != 1) {
                    if (!TextUtils.isEmpty(mData.order.distributionDate)) {
                        requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_come_time).text =
                            mData.order.distributionDate
                    } else requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                        View.GONE
                } else requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                    View.GONE
            }
            50, 51, 52 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_time_des).text = "完成时间"
                if (!TextUtils.isEmpty(mData.order.distributionDate)) {
                    requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_come_time).text =
                        mData.order.distributionDate
                } else requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                    View.GONE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.ll_come_time).visibility =
                    View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_order_number).text =
            StringUtils.encodeMobile(mData.order.serialNumber)
        requireView().findViewById<TextView>(R.id.tv_create_time).text =
            SystemTool.getDataTime(mData.order.createdAt)
        // paymentType 1, 5 and -1 get their own labels, and any other value shows "微信支付". Without
        // orderPayment the row is hidden.
        if (mData.order.orderPayment != null) {
            requireView().findViewById<LinearLayout>(R.id.ll_pay_type).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_pay_type).text =
                if (mData.order.orderPayment!!.paymentType == 1) {
                    "支付宝"
                } else if (mData.order.orderPayment!!.paymentType == 5) {
                    "抵扣支付"
                } else if (mData.order.orderPayment!!.paymentType == -1) {
                    "伪支付"
                } else {
                    "微信支付"
                }
        } else requireView().findViewById<LinearLayout>(R.id.ll_pay_type).visibility = View.GONE
        //物流信息
        requireView().findViewById<MapView>(R.id.map).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility = View.GONE
        myCount?.cancel()
        // A blank statusName keeps whatever status text the view already had.
        if (mData.order.statusName.isNotBlank())
            requireView().findViewById<TextView>(R.id.tv_status).text = mData.order.statusName
        when (mData.order.status) {
            10 -> {//待付款
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_waiting_payment2)
                // Remaining time is 900000 ms (15 minutes) plus createdAt minus now. For an order
                // created 5 minutes ago that gives 600000 ms. A negative value makes
                // CountDownTimer.start call onFinish at once, which does nothing here, so the
                // label keeps its earlier text.
                var time =
                    900000L + mData.order.createdAt - System.currentTimeMillis()
                requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility = View.VISIBLE
                // The timer holds the activity only through a soft reference and looks up
                // tv_cancelReason through it on each tick.
                val srf = SoftReference<Activity>(mActivity)
                myCount = MyCount(time, 1000, srf)
                myCount!!.start()
            }
            20 -> {
                myCount?.cancel()
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_waiting_distribution2)
                requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility = View.GONE
            }
            30 -> {//已发货
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_order_shipped)
                // distributionWay picks the rider display. 0 hides only the reason line. 1 shows a
                // status text and the map while the rider heads to the shop (2) or delivers (3). 2
                // shows the map only while delivering. 3 hides the rider row.
                when (mData.distributionOrderDetail.distributionWay) {
                    0 -> {
                        requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility =
                            View.GONE
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility =
                            View.GONE
                        var distributionOrderDetail = mData.distributionOrderDetail
                        requireView().findViewById<TextView>(R.id.tv_rider).text =
                            when (distributionOrderDetail.distributionStatus) {
                                1 -> "待接单"
                                2 -> AndroidUtil.toStringBuilder(
                                    "骑手 ",
                                    distributionOrderDetail.deliverymanName,
                                    " 正在赶往商店"
                                )
                                // Distance is converted from meters with one division. For
                                // example, 2350 becomes 2.35 and is followed by "千米"; a zero or
                                // negative distance drops the distance part.
                                3 -> if (distributionOrderDetail.distributionDistance > 0) AndroidUtil.toStringBuilder(
                                    "骑手 ",
                                    distributionOrderDetail.deliverymanName,
                                    "正在配送 距您",
                                    (mData.distributionOrderDetail.distributionDistance / 1000.0).toString(),
                                    "千米"
                                ) else AndroidUtil.toStringBuilder(
                                    "骑手 ",
                                    distributionOrderDetail.deliverymanName,
                                    "正在配送"
                                )
                                4 -> "已完成"
                                5 -> "已取消"
                                7 -> "已过期"
                                8 -> "指派单"
                                9 -> AndroidUtil.toStringBuilder("未妥投，请保持手机通畅，门店将与您联系")
                                else -> "待处理"
                            }
                        // setMap can still hide the map afterwards when the rider's coordinates
                        // are blank or "0.0".
                        if (distributionOrderDetail.distributionStatus == 2 || distributionOrderDetail.distributionStatus == 3) {
                            requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                                View.VISIBLE
                            requireView().findViewById<MapView>(R.id.map).visibility =
                                View.VISIBLE
                            setMap()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                                View.GONE
                            requireView().findViewById<MapView>(R.id.map).visibility =
                                View.GONE
                        }
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility =
                            View.GONE
                        // The rider row is made visible here, then set again by the
                        // distributionStatus check below.
                        requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                            View.VISIBLE
                        var distributionOrderDetail = mData.distributionOrderDetail
                        if (distributionOrderDetail != null) {
                            when (distributionOrderDetail.distributionStatus) {
                                3 -> requireView().findViewById<TextView>(R.id.tv_rider).text =
                                    AndroidUtil.toStringBuilder(
                                        "骑手 ",
                                        distributionOrderDetail.deliverymanName,
                                        "正在配送"
                                    )
                                4 -> requireView().findViewById<TextView>(R.id.tv_rider).text =
                                    "已完成"
                                5 -> requireView().findViewById<TextView>(R.id.tv_rider).text =
                                    "已取消"
                                else -> requireView().findViewById<TextView>(R.id.tv_rider).text =
                                    "待处理"
                            }
                            if (distributionOrderDetail.distributionStatus == 3) {
                                requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                                    View.VISIBLE
                                requireView().findViewById<MapView>(R.id.map).visibility =
                                    View.VISIBLE
                                setMap()
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                                    View.GONE
                                requireView().findViewById<MapView>(R.id.map).visibility =
                                    View.GONE
                            }
                        }
                    }
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_state)
                            .setImageResource(R.mipmap.inlife_order_shipped)
                        requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                            View.GONE
                    }
                }

            }
            50 -> {
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_order_close2)
                requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_cancelReason).text =
                    AndroidUtil.toStringBuilder("原因:", mData.order.cancelReason)
            }
            51 -> {
                requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_order_suc)
                //骑手信息
                if (mData.order.orderType != 3) {
                    var distributionOrderDetail = mData.distributionOrderDetail
                    when {
                        distributionOrderDetail!=null&&distributionOrderDetail.distributionWay == 3->
                            requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                                View.GONE
                        else-> requireView().findViewById<LinearLayout>(R.id.ll_rider).visibility =
                            View.VISIBLE
                    }
                    var distributionOrderDetail1 = mData.distributionOrderDetail
                    if (distributionOrderDetail1 != null) {
                        requireView().findViewById<TextView>(R.id.tv_rider).text =
                            when (distributionOrderDetail1.distributionStatus) {
                                4 -> "已完成"
                                3 -> AndroidUtil.toStringBuilder(
                                    "骑手 ",
                                    distributionOrderDetail1.deliverymanName,
                                    "正在配送"
                                )
                                5 -> "已取消"
                                else -> "待处理"
                            }
                    }
                }
            }
            52 -> {
                requireView().findViewById<TextView>(R.id.tv_cancelReason).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_cancelReason).text =
                    AndroidUtil.toStringBuilder("原因:", mData.order.cancelReason)
                requireView().findViewById<ImageView>(R.id.iv_state)
                    .setImageResource(R.mipmap.inlife_order_close2)
            }
        }
        // Registers this fragment as the click listener again on every redraw. widgetClick
        // identifies these same views by comparing the clicked view with each lookup.
        requireView().findViewById<LinearLayout>(R.id.ll_fapiao).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_check)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_receive).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_shop_phone).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_play_phone).setOnClickListener(this)
        requireView().findViewById<MapView>(R.id.map).setOnClickListener(this)
        //取消按钮
        requireView().findViewById<TextView>(R.id.btn_receive).visibility = View.VISIBLE
        when (mData.order.status) {
            10, 20, 30 -> {
                requireView().findViewById<TextView>(R.id.btn_receive).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_receive).text = "取消订单"
            }
            else -> {
                when (mData.showType) {
                    "dispute" -> {
                        requireView().findViewById<TextView>(R.id.btn_receive).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.btn_receive).text = "申请售后"
                    }
                    else -> requireView().findViewById<TextView>(R.id.btn_receive).visibility =
                        View.GONE
                }
            }
        }
        //跳转支付按钮
        requireView().findViewById<TextView>(R.id.btn_check)?.visibility = View.VISIBLE
        when (mData.order.status) {
            10 -> requireView().findViewById<TextView>(R.id.btn_check)?.text =
                "立即付款"
            30 -> requireView().findViewById<TextView>(R.id.btn_check)?.text =
                "确认收货"
            else -> {
                when (mData.order.status) {
                    50, 51, 52 -> requireView().findViewById<TextView>(R.id.btn_check)?.text =
                        "再次购买"
                    else -> requireView().findViewById<TextView>(R.id.btn_check)?.visibility =
                        View.GONE
                }
            }
        }
        // dispute may refill mDatas with items carrying dispute codes, so the adapter is notified
        // right after.
        dispute()
        adapter.notifyDataSetChanged()
        // stockOutDisposeType 1 and 2 show their out-of-stock handling text, and any other value
        // hides the row.
        when (mData.order.stockOutDisposeType) {
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_type).text = "其他商品继续配送（缺货商品退款）"
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_type).text = "缺货时电话与我沟通"
            }
            else -> requireView().findViewById<LinearLayout>(R.id.ll_type).visibility = View.GONE
        }
        //拼团设置
        if (mData.orderCombinationVo == null)
            requireView().findViewById<LinearLayout>(R.id.ll_group).visibility = View.GONE
        else {
            requireView().findViewById<LinearLayout>(R.id.ll_group).visibility = View.VISIBLE
            val orderCombinationVo = mData.orderCombinationVo
            when {
                orderCombinationVo != null && orderCombinationVo.status == 0 -> {
                    requireView().findViewById<TextView>(R.id.tv_group_staus)
                        ?.text = "正在拼团"
                    requireView().findViewById<LinearLayout>(R.id.ll_group_time)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_group_num)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_group_btn)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility =
                        View.GONE
                    // The label uses peopleNum, while initGroupAdapter counts member slots from
                    // peopleNumber.
                    requireView().findViewById<TextView>(R.id.tv_num)
                        ?.text = "${orderCombinationVo.peopleNum}人"
                    // The group countdown's onFinish reloads the order, which redraws this block
                    // with the server's new group status.
                    initGroupCoutDown(orderCombinationVo)
                    // Sharing passes the group's groupId to groupShare.
                    requireView().findViewById<TextView>(R.id.tv_group_btn)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                groupShare(orderCombinationVo.groupId)
                            }
                        })

                }
                orderCombinationVo != null && orderCombinationVo.status == 1 -> {
                    requireView().findViewById<TextView>(R.id.tv_group_staus)
                        ?.text = "拼团成功"
                    requireView().findViewById<LinearLayout>(R.id.ll_group_time)
                        ?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_group_num)
                        ?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_group_btn)?.visibility =
                        View.GONE
                }
                orderCombinationVo != null && orderCombinationVo.status == 2 -> {
                    requireView().findViewById<TextView>(R.id.tv_group_staus)
                        ?.text = "正在开团"
                    requireView().findViewById<LinearLayout>(R.id.ll_group_time)
                        ?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_group_num)
                        ?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_group_btn)?.visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility =
                        View.GONE
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.ll_group_time)
                        ?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_group_num)
                        ?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_group_btn)?.visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_code).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_group_staus)
                        ?.text = "拼团失败"
                }
            }
            // The member list is drawn for every group status, including the failure branch.
            initGroupAdapter(orderCombinationVo)
        }

        //物流信息显示
        if (mData.order.fetch == 2 && (mData.order.status == 30 || mData.order.status == 51)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_wl).visibility = View.VISIBLE
            if (mData.order.resultItem == null) {
                requireView().findViewById<TextView>(R.id.tv_name2).text =
                    "暂无物流信息，请稍后查看或者官网查询"
                requireView().findViewById<TextView>(R.id.tv_wl_time).text =
                    ""
            } else {
                requireView().findViewById<TextView>(R.id.tv_name2).text =
                    mData.order.resultItem?.context
                requireView().findViewById<TextView>(R.id.tv_wl_time).text =
                    mData.order.resultItem?.ftime
                requireView().findViewById<RelativeLayout>(R.id.rl_wl)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var intent = Intent(activity, InLifeLogisticsActivity::class.java)
                            // InLifeLogisticsActivity receives the order serial number under
                            // "orderNo".
                            intent.putExtra("orderNo", mData.order.serialNumber)
                            startActivity(intent)
                        }
                    })
            }

        } else requireView().findViewById<RelativeLayout>(R.id.rl_wl).visibility = View.GONE

        // The "more" popup opens above tv_more with 15 dp offsets. Contact calls the order's
        // mobile, or the area code joined to phoneNumber when mobile is null or blank. The see
        // action opens the invoice screen, and both actions dismiss the popup.
        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var popup = OrderDetailDialogView(requireContext())
                popup.setPopupGravity(Gravity.TOP)
                popup.setOffsetY(CodeUtil.dp2px(15f))
                popup.setOffsetX(CodeUtil.dp2px(15f))
                popup.setcontactClick(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!mData.order.mobile.isNullOrBlank())
                            AndroidUtil.playPhone(context, mData.order.mobile)
                        else
                            AndroidUtil.playPhone(context, mData.order.phoneAreaNumber + mData.order.phoneNumber)
                        popup.dismiss()
                    }
                })
                popup.setseeClick(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        lookInvoice()
                        popup.dismiss()
                    }
                })
                popup.showPopupWindow(requireView().findViewById<TextView>(R.id.tv_more))
            }
        })
    }

    //配送地图设置
    fun setMap() {
        val distributionOrderDetail = mData.distributionOrderDetail
        if (distributionOrderDetail.deliverymanLng.isNullOrBlank()
            || distributionOrderDetail.deliverymanLng == "0.0" || distributionOrderDetail.deliverymanLat == "0.0"
        ) {
            requireView().findViewById<MapView>(R.id.map).visibility = View.GONE
            return
        }
        // A new RouteSearch is made on each call. The drive result comes back to
        // onDriveRouteSearched because this fragment is registered as its listener.
        mRouteSearch = RouteSearch(context)
        mRouteSearch.setRouteSearchListener(this)
        mEndPoint =
            LatLonPoint(
                distributionOrderDetail.destinationLat!!.toDouble(),
                distributionOrderDetail.destinationLng!!.toDouble()
            )
        mStarPoint =
            LatLonPoint(
                distributionOrderDetail.deliverymanLat!!.toDouble(),
                distributionOrderDetail.deliverymanLng!!.toDouble()
            )
        val fromAndTo = RouteSearch.FromAndTo(
            mStarPoint,
            mEndPoint
        )
        // Drive query from rider to destination with mode 2, no pass-by points, no avoided
        // polygons and an empty avoid-road string.
        val drivePath = RouteSearch.DriveRouteQuery(
            fromAndTo,
            2,
            null,
            null,
            ""
        )
        // The search runs asynchronously. The rider marker is added right below, and the route is
        // drawn when the result arrives.
        mRouteSearch.calculateDriveRouteAsyn(drivePath)
        aMap.setInfoWindowAdapter(InfoWinAdapter())
        addMarkersToMap()
        // Tapping the map opens InlifeMapFragment. The serial number is first put under the same
        // "order_no" extra that initHttp reads.
        aMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(p0: LatLng?) {
                mActivity.intent.putExtra("order_no", mData.order.serialNumber)
                mActivity.changeFragment(InlifeMapFragment(), true)
            }
        })

    }

    //刷新
    @Subscribe("bus_cancel_order_submit")
    fun refreshUi(disputeJournalCode: Long?) {
        initHttp()
        fragmentBack(mActivity)
        var intent = Intent(mActivity, InlifeRefundDetailActivity::class.java)
        intent.putExtra("code", disputeJournalCode.toString() + "")
        startActivity(intent)
    }

    /**
     * Matches the clicked view against the views setData registered. The cancel and main buttons
     * ignore taps that FastClickUtils.isFastLongClick flags, so repeated taps within its window
     * send nothing.
     */
    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            requireView().findViewById<LinearLayout>(R.id.ll_fapiao) -> {
                // The invoice screen opens from this row only when isNeedInvoice is 1.
                if (mData.order.isNeedInvoice == 1)
                    lookInvoice()
            }
            requireView().findViewById<TextView>(R.id.tv_play_phone) ->
                AndroidUtil.playPhone(context, mData.distributionOrderDetail?.deliverymanTel)
            requireView().findViewById<TextView>(R.id.btn_receive) ->
                if (!FastClickUtils.isFastLongClick())
                    cancelOrder(v)
            requireView().findViewById<TextView>(R.id.btn_check) ->
                if (!FastClickUtils.isFastLongClick())
                    pay(v)
            requireView().findViewById<LinearLayout>(R.id.ll_shop_phone) ->
                if (!mData.order.mobile.isNullOrBlank())
                    AndroidUtil.playPhone(context, mData.order.mobile)
                else
                    AndroidUtil.playPhone(context, mData.order.phoneAreaNumber + mData.order.phoneNumber)
            requireView().findViewById<MapView>(R.id.map) -> {
                mActivity.intent.putExtra("order_no", mData.order.serialNumber)
                mActivity.changeFragment(InlifeMapFragment(), true)
            }
        }
    }

    //取消订单
    private fun cancelOrder(v: View?) = when (mData.order.status) {
        30 -> CommonAlertDialog.Builder()
            .setTitle("您当前的订单正在配送中，不可取消")
            .setMessage("如果签收后发现商品存在质量、错发、漏发、等问题，可申请售后退款。")
            .setPositiveClick(object :
                CommonAlertDialog.onPositiveClick {
                override fun onPositiveClick(view: View, builder: CommonAlertDialog) {
                    builder.dismiss()
                }
            })
            .setNegativeTxt("")
            .setCanceled(false, false)
            .show(activity)
        10 -> selectRefund(v)
        else -> reqSkip()
    }

    //售后申请
    private fun reqSkip() {
        // orderType 3 orders get a toast and no request.
        if (mData.order.orderType == 3) {
            ToastUtils.showMessage("扫码购暂不支持用户发起售后和取消订单，请联系客服")
            return
        }
        mActivity.showCustomDialog(R.string.loading)
        // The server answers with a skipType for this order and dispute code. "cancel" opens the
        // cancel screen, "detail" opens refund detail, and "dispute" opens product selection. Any
        // other value, including null, only dismisses the loading dialog.
        DisputeManager.getManager().submitOpSkip(
            mData.order.serialNumber,
            mData.disputeCode.toString(),
            object : HttpPostAdapterListener<OpSkipeInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<OpSkipeInfo>?) {
                    mActivity.dismissCustomDialog()
                    var cancleOrderInfo = CancleOrderInfo()
                    cancleOrderInfo.orderNo = mData.order.serialNumber
                    when (result?.jsonResult?.data?.skipType) {
                        "cancel" -> {
                            // Every item in mDatas is turned into a dispute item, so the cancel
                            // screen lists the whole order. myState 1 is set here, while the
                            // "dispute" branch sets 3 and passes no item list.
                            var list = ArrayList<CancleOrderInfo.DisputeJournalItemListEntity>()
                            for (purchaseitem in mDatas) {
                                var disputeJournalItemListEntity =
                                    CancleOrderInfo.DisputeJournalItemListEntity()
                                disputeJournalItemListEntity.itemIconImageKey =
                                    purchaseitem.iconImageKey
                                disputeJournalItemListEntity.itemId = purchaseitem.itemId
                                disputeJournalItemListEntity.itemName = purchaseitem.itemName
                                disputeJournalItemListEntity.skuId = purchaseitem.itemSkuId
                                disputeJournalItemListEntity.skuPropertyNames =
                                    purchaseitem.skuDesc
                                disputeJournalItemListEntity.itemCount = purchaseitem.number
                                disputeJournalItemListEntity.skuMarketPrice =
                                    purchaseitem.originalPrice
                                disputeJournalItemListEntity.skuSalePrice =
                                    purchaseitem.salePrice
                                list.add(disputeJournalItemListEntity)
                            }

                            cancleOrderInfo.disputeJournalItemList = list
                            cancleOrderInfo.myState = 1
                            mActivity.changeFragment(
                                InLifeCancelOrderFragment.newInstance(
                                    cancleOrderInfo
                                ), true
                            )
                        }
                        "detail" -> {
                            var intent = Intent(activity, InlifeRefundDetailActivity::class.java)
                            intent.putExtra(
                                "code",
                                if (result.jsonResult.data.code > 0) result.jsonResult.data.code.toString() else mData.disputeCode.toString()
                            )
                            startActivity(intent)
                        }
                        "dispute" -> {
                            cancleOrderInfo.myState = 3
                            mActivity.changeFragment(
                                InLifeSelectProductFragment.newInstance(
                                    cancleOrderInfo
                                ), true
                            )
                        }
                    }
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<OpSkipeInfo>?
                ) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(activity, "请求失败,请重试")
                }

                override fun onOtherResult(result: HttpResult<OpSkipeInfo>?) {
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }
            })
    }

    //售后申请按钮是否显示
    private fun dispute() {
        // For statuses 20, 51 and 52, merges per-item dispute info into the order items.
        // spliceResult is a comma-separated list of "skuId:disputeCode:disputeStatus" entries. For
        // example, "1001:555:2" gives the item whose itemSkuId is 1001 disputeCode 555 and
        // disputeStatus 2. Unlisted items keep their values. An entry with fewer than three parts
        // or non-numeric parts throws.
        when (mData.order.status) {
            51, 52, 20 -> {
                // An empty spliceResult returns before mDatas is touched, leaving the list
                // initHttp filled.
                if (mData.spliceResult.isEmpty()) return
                val spliceResults = mData.spliceResult.split(",")
                val spliceResultList = ArrayList<ArrayList<String>>()
                for (spliceResult in spliceResults) {
                    val disputeJournalItems = ArrayList<String>()
                    val spl = spliceResult.split(":").toList()
                    spl.forEach { disputeJournalItems.add(it) }
                    spliceResultList.add(disputeJournalItems)
                }
                for (purchaseItem in mData.order.orderItemList) {
                    for (disputeJournalItemList in spliceResultList) {
                        if (purchaseItem.itemSkuId == disputeJournalItemList[0].toLong()) {
                            purchaseItem.disputeCode = disputeJournalItemList[1].toLong()
                            purchaseItem.disputeStatus = disputeJournalItemList[2].toInt()
                        }
                    }
                }
                // The adapter's list is refilled from orderItemList so rows show the merged
                // dispute fields.
                mDatas.clear()
                mDatas.addAll(mData.order.orderItemList)
            }
        }
    }

    /**
     * Back key handling, in this order: the pay sheet, then the cancel-reason picker, then the
     * cart jump when state is 1. Each of these returns false. A plain back with none of them
     * returns true, and other keys go to the superclass.
     */
    override fun onFragmentKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payPopupWindow != null && payPopupWindow!!.isShowing) {
                // A fast repeated back leaves the pay sheet open but still returns false.
                if (!FastClickUtils.isFastDoubleClick())
                    payPopupWindow?.dismiss()
                return false
            }
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow?.dismiss()
                return false
            }
            if (state == 1) {
                JumpUtils.jumpCart(mActivity)
                return false
            } else {
                return true
            }
        }
        return super.onFragmentKeyDown(keyCode, keyEvent)
    }

    //去支付
    private fun pay(b: View?) {
        // The action follows btn_check's current label set by setData. Changing a label text there
        // needs the same change in these branches.
        var txt = requireView().findViewById<TextView>(R.id.btn_check)?.text
        when (txt) {
            "确认收货" -> {
                // Confirming receipt asks first. On success or an "other" result the order
                // reloads; on failure it only shows a toast.
                var popup = CustomDialogView(activity)
                popup.setTitle("确认收货")
                popup.setMessgae("请确认您已收货?")
                popup.setOkStr("确定")
                popup.setCancelStr("取消")
                popup.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
                    override fun ok(v: View) {
                        mActivity.showCustomDialog(R.string.loading)
                        InLifeShopManager.INSTANCE.confirmationReceipt(
                            mData.order.serialNumber,
                            object : HttpPostAdapterListener<Any>() {
                                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                                    mActivity.dismissCustomDialog()
                                    ToastUtil.getInstance().showToast("确认收货成功")
                                    initHttp()
                                }

                                override fun onFailResult(
                                    statusCode: Int,
                                    result: HttpResult<Any>?
                                ) {
                                    super.onFailResult(statusCode, result)
                                    mActivity.dismissCustomDialog()
                                    ToastUtil.getInstance().showToast("确认收货失败")
                                }

                                override fun onOtherResult(result: HttpResult<Any>?) {
                                    super.onOtherResult(result)
                                    mActivity.dismissCustomDialog()
                                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                                    initHttp()
                                }
                            })
                    }

                    override fun cancel(v: View) {

                    }
                })
                popup.show(false)
            }
            "再次购买" -> reqBuyAgain()
            else -> {
                mActivity.showCustomDialog(R.string.loading)
                InLifeShopManager.INSTANCE.againPay(
                    mData.order.serialNumber,
                    object : HttpPostAdapterListener<InlifePayMentInfo>() {
                        override fun onResult(
                            statusCode: Int,
                            result: HttpResult<InlifePayMentInfo>?
                        ) {
                            mActivity.dismissCustomDialog()
                            if (result != null) {
                                // A payAmount of exactly 0.0 skips the pay sheet. giftPay confirms
                                // with pay type "5", the paymentType setData labels "抵扣支付".
                                if (result.jsonResult.data.orderPaymentHistory.payAmount == 0.0) {
                                    giftPay(result.jsonResult.data.orderPaymentHistory.paymentSn)
                                } else {
                                    // The sheet is built only once. Its success callback dismisses
                                    // it and reloads, and its failure callback only dismisses it.
                                    if (payPopupWindow == null) {
                                        payPopupWindow = InLifePayPopupWindow(
                                            activity as KJActivity,
                                            object : InLifePayPopupWindow.PopupClick {
                                                override fun onClick() {
                                                    payPopupWindow?.dismiss()
                                                    initHttp()
                                                }

                                                override fun onFail() {
                                                    payPopupWindow?.dismiss()
                                                }
                                            })
                                    }
                                    // Each time, the sheet gets the new payment record before it
                                    // is shown at the bottom, anchored on the tapped button.
                                    payPopupWindow?.getPayMessage(result.jsonResult.data.orderPaymentHistory)
                                    payPopupWindow?.showAtLocation(b, Gravity.BOTTOM, 0, 0)
                                    payPopupWindow?.startAnim()
                                }
                            }
                        }

                        override fun onFailResult(
                            statusCode: Int,
                            result: HttpResult<InlifePayMentInfo>?
                        ) {
                            super.onFailResult(statusCode, result)
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, "支付失败，请重试")
                        }

                        override fun onOtherResult(result: HttpResult<InlifePayMentInfo>?) {
                            super.onOtherResult(result)
                            mActivity.dismissCustomDialog()
                            ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                        }
                    })
            }
        }
    }

    //再次购买
    private fun reqBuyAgain() {
        // The button stays unclickable until one of the three callbacks restores it, so a second
        // tap cannot send a second request.
        requireView().findViewById<TextView>(R.id.btn_check)?.isClickable = false
        mActivity.showCustomDialog(R.string.loading)
        DisputeManager.getManager().buyAgain(
            mData.order.serialNumber,
            object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    requireView().findViewById<TextView>(R.id.btn_check)?.isClickable = true
                    mActivity.dismissCustomDialog()
                    JumpUtils.jumpCart(mActivity)
                    ToastUtils.showMessage(mActivity, "添加购物车成功")
                }

                override fun onOtherResult(result: HttpResult<Any>?) {
                    requireView().findViewById<TextView>(R.id.btn_check)?.isClickable = true
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.jsonResult?.message)
                }

                override fun onFailResult(
                    statusCode: Int,
                    result: HttpResult<Any>?
                ) {
                    requireView().findViewById<TextView>(R.id.btn_check)?.isClickable = true
                    mActivity.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, "再次购买请求失败")
                }
            })
    }

    /**
     * 等于零时调用
     */
    private fun giftPay(orderNo: String) {
        // Confirms a zero-amount payment by paymentSn with pay type "5". onResult treats status
        // code 500 as failure and reloads in every case. onFailResult only shows a toast for 500
        // and does not reload.
        InLifeShopManager.INSTANCE.checkPay(orderNo, "5", false, object :
            HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                if (statusCode == 500) ToastUtils.showMessage("支付失败，code:$statusCode")
                else ToastUtils.showMessage("支付成功")
                initHttp()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                super.onFailResult(statusCode, result)
                if (statusCode == 500) ToastUtils.showMessage("支付失败，code:$statusCode")
            }
        })
    }

    //提交取消原因
    private fun submit(position: Int) {
        // Sends the reason at the position the picker reported. That position must be within the
        // current arrayList, which selectRefund refilled just before showing the picker. Success
        // reloads the order.
        InLifeShopManager.INSTANCE.application(
            mData.order.serialNumber,
            arrayList[position],
            object : HttpPostAdapterListener<InLifeOrderDetailInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeOrderDetailInfo>?) {
                    initHttp()
                }
            })
    }

    private fun selectRefund(b: View?) {
        // Clears and refills the shared arrayList, then shows the picker at the bottom. The picker
        // is built once with this same list object and reused afterwards. A null result shows
        // nothing, and no failure callbacks are overridden here.
        InLifeShopManager.INSTANCE.reasonsList(object : HttpPostAdapterListener<InLifeRefuseListInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeRefuseListInfo>?) {
                result?.let {
                    arrayList.clear()
                    for (reasonListEntity in result.jsonResult.data.reasonList) {
                        arrayList.add(reasonListEntity.reason)
                    }
                    if (popupWindow == null)
                        popupWindow = OrderDetailPopupWindow(mActivity,arrayList, null,
                            "请选择取消原因",object:OrderDetailPopupWindow.PopupClick{
                                override fun clickResult(action: Int) {
                                    submit(action)
                                }

                            })
                    popupWindow?.showAtLocation(b, Gravity.BOTTOM, 0, 0)
                }
            }
        })
    }

    private fun jumpInvoice() {
        var f = InLifeOrderInvoiceDetailFragment()
        mActivity.changeFragment(f, true)
        if (mData.order.invoiceType == 1)
            f.setData("", mData.order.invoiceTitle, mData.order.invoiceType)
        else f.setData(
            mData.order.taxCode,
            mData.order.invoiceTitle,
            mData.order.invoiceType
        )
    }

    private fun lookInvoice() {
        var intent = Intent(activity, InvoiceDetailsActivity::class.java)
        // InvoiceDetailsActivity receives the order serial number under "orderNo".
        intent.putExtra("orderNo", mData.order.serialNumber)
        startActivity(intent)
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {}

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {}

    /**
     * Ignores a failed search or one with no paths, and draws the first path with node icons
     * hidden. After zoomToSpan, the camera is animated to bounds holding the rider and destination
     * points with 10 px padding.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result?.paths.isNullOrEmpty()) return
        val drivePath = result!!.paths[0]
        val drivingRouteOverlay = NewDrivingRouteOverlay(
            context, aMap, drivePath,
            result.startPos,
            result.targetPos, null
        )
        drivingRouteOverlay.setNodeIconVisibility(false)
        drivingRouteOverlay.addToMap()
        drivingRouteOverlay.zoomToSpan()
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.Builder()
                    .include(LatLng(mStarPoint.latitude, mStarPoint.longitude))
                    .include(LatLng(mEndPoint.latitude, mEndPoint.longitude))
                    .build(),
                10
            )
        )
    }

    override fun onLocationChanged(p0: AMapLocation?) {

    }

    /**
     * Clears the whole map and adds one rider marker whose info window shows the distance. For
     * distributionWay 2 it measures the straight line between the two points: 850.4 m gives
     * "距离您850米", and 2350.7 m gives 2.3507 cut to 2, so "距离您2千米". Other ways use
     * distributionDistance, so 850 gives "距离您850米" and 2350 gives "距离您2.35千米".
     */
    fun addMarkersToMap() {
        aMap.clear()
        var des = ""
        if (mData.distributionOrderDetail.distributionWay == 2) {
            var distance = AMapUtils.calculateLineDistance(
                AMapUtil.convertToLatLng(mStarPoint),
                AMapUtil.convertToLatLng(mEndPoint)
            )
            des = if (distance < 1000) "距离您" + distance.toInt() + "米" else
                "距离您" + (distance / 1000.0).toInt() + "千米"
        } else {
            des = if (mData.distributionOrderDetail.distributionDistance < 1000) "距离您" + mData.distributionOrderDetail.distributionDistance + "米" else
                "距离您" + mData.distributionOrderDetail.distributionDistance / 1000.0 + "千米"
        }
        // The icon from the later fromResource call is the one the marker uses. The position is
        // parsed again from the rider coordinates setMap already checked.
        markerOption =
            MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210f))
                .position(
                    LatLng(
                        mData.distributionOrderDetail.deliverymanLat!!.toDouble(),
                        mData.distributionOrderDetail.deliverymanLng!!.toDouble()
                    )
                )
                .title(des)
                .snippet("详细信息")
                .icon(BitmapDescriptorFactory.fromResource(com.belromex.inlife.R.mipmap.inlife_moto))
                .draggable(true)

        marker = aMap.addMarker(
            markerOption
        )
        // Opens the info window at once, so the distance title shows without a tap.
        marker!!.showInfoWindow()
    }

    /**
     * Kept after addMarkersToMap; aMap.clear on the next call removes the old marker from the map.
     */
    private var markerOption: MarkerOptions? = null

    private var marker: Marker? = null

    companion object {
        /**
         * Unpaid-order countdown. As a nested class it holds no reference to the fragment and
         * reaches tv_cancelReason only through the soft reference to the activity. Ticks are
         * skipped once that activity has been collected. onFinish does nothing, so the last text
         * stays until a reload redraws it.
         */
        class MyCount(
            millisInFuture: Long,
            countDownInterval: Long,
            val context: SoftReference<Activity>
        ) :
            CountDownTimer(millisInFuture, countDownInterval) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                // AndroidUtil.convertTime formats the remaining milliseconds placed between "剩"
                // and "关闭".
                val ms = AndroidUtil.convertTime(millisUntilFinished)
                if (context.get() != null) {
                    val activity = context.get()!!
                    val tvCancelReason =
                        activity.findViewById<TextView>(R.id.tv_cancelReason)
                    tvCancelReason.text = "剩 $ms 关闭"
                }
            }
        }
    }

    /**
     * Fills the group's member slots. detailList itself gets peopleNumber minus its size
     * placeholder entries, so mData is changed. For example, peopleNumber 3 with 1 member adds 2
     * placeholders, and drawing the same mData again adds none because the size now matches. More
     * than 5 entries use a 5-column grid; otherwise a horizontal row. A null group or null
     * detailList returns early.
     */
    private fun initGroupAdapter(orderCombinationVo: InLifeOrderDetailInfo.OrderCombinationVo?) {
        if (orderCombinationVo?.detailList == null) return
        var list = orderCombinationVo.detailList
        var t = orderCombinationVo.peopleNumber - list.size
        if (t > 0) {
            for (i in 1..t) {
                list.add(
                    OrderPurchaseInfo.CombinationAccount(
                        "",
                        "",
                        "",
                        0,
                        0, 1
                    )
                )
            }
        }
        var customerDataAdapter: OrderGroupAdapter = OrderGroupAdapter(requireContext(), list)
        if (list.size > 5) {
            var layoutManager = GridLayoutManager(getContext(), 5)
            requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = layoutManager
        } else {
            var layoutManager = LinearLayoutManager(requireContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.layoutManager = layoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.rv_group_list)?.adapter = customerDataAdapter
    }

    /**
     * Cancels any earlier group timer, then counts down to stopTime. For example, a stopTime
     * 3600000 ms after now runs for one hour. If stopTime is not in the future no timer starts,
     * and the previous digits stay on screen.
     */
    private fun initGroupCoutDown(orderCombinationVo: InLifeOrderDetailInfo.OrderCombinationVo) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        var stopTime = orderCombinationVo.stopTime - System.currentTimeMillis()
        if (stopTime > 0) {
            countDownTimer = object : CountDownTimer(stopTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    var h = AndroidUtil.getHour(millisUntilFinished)
                    var m = AndroidUtil.getMin(millisUntilFinished)
                    var ms = AndroidUtil.getSec(millisUntilFinished)
                    // Each tick writes hours, minutes and seconds from AndroidUtil. onDestroyView
                    // must cancel this timer, because requireView would throw once the view is
                    // gone.
                    requireView().findViewById<TextView>(R.id.tv_hour)?.text = h
                    requireView().findViewById<TextView>(R.id.tv_min)?.text = m
                    requireView().findViewById<TextView>(R.id.tv_m)?.text = ms
                }

                override fun onFinish() {
                    // Reloading at the end lets the server report the group's final status.
                    initHttp()
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Loads the share info for groupId, then shows a ShareView whose share click builds a path
     * with that groupId and the cached address's sellerAccountId as shopId. A null address puts
     * "null" into the path, and a missing shareUrl or shareTitle becomes "null" through toString.
     */
    private fun groupShare(b: String) {
        mActivity.showCustomDialog(R.string.loading)
        InLifeShopManager.INSTANCE.getGroupShare(b, object : HttpPostAdapterListener<ShareBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<ShareBean>) {
                mActivity.dismissCustomDialog()
                var shareUrl = result.jsonResult?.data?.shareUrl.toString()
                var shareTitle = result.jsonResult?.data?.shareTitle.toString()
                val shareView = ShareView(activity)
                shareView.setWxClick(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        LogUtils.i("微信分享")
                        val saleImageUrl = ImgUrlUtils.saleImageUrl(shareUrl)
                        var address = InLifeAddressCacheUtil.getInstance().currentCacheAddress
                        var poiId = address?.sellerAccountId
                        val url = "/pages/pintuan/share/index?groupId=" + b + "&shopId=" + poiId
                        // WxShareUtil.shareWX is given the converted image URL, the built path and
                        // the share title.
                        WxShareUtil.shareWX(mActivity, saleImageUrl, url, shareTitle)
                    }
                })
                shareView.showPopupWindow()
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<ShareBean>?) {
                super.onFailResult(statusCode, result)
                mActivity.dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<ShareBean>?) {
                super.onOtherResult(result)
                mActivity.dismissCustomDialog()
                // Other results show result.msg as a toast. Failures only dismiss the loading
                // dialog.
                ToastUtils.showMessage(result?.msg)
            }
        })
    }
}
