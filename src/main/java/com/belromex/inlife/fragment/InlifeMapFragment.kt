/*
 * Shows a delivery's progress on an AMap map. The order number from the host activity's intent is
 * used to fetch delivery details, and each response is drawn as a deliveryman marker plus a
 * driving route to the destination. onViewCreated must bind the MapView and aMap before initHttp
 * runs, because every response goes through setMap. setMap sets mStarPoint and mEndPoint before
 * addMarkersToMap and the asynchronous route callback read them. A MyCount timer repeats the fetch
 * every ten seconds for an hour, and the fragment's own lifecycle callbacks are forwarded to the
 * MapView.
 */
package com.belromex.inlife.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.belromex.inlife.R
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.map.InfoWinAdapter
import com.belromex.inlife.map.NewDrivingRouteOverlay
import com.belromex.inlife.model.InLifeOrderDetailInfo
import com.belromex.tools.AMapUtil
import java.lang.ref.SoftReference
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment

class InlifeMapFragment : SupportFragment(), RouteSearch.OnRouteSearchListener {
    lateinit var aMap: AMap
    private var distribution_no: String? = null

    //开始获取配送员信息
    var countDownTimer: MyCount? = null

    //配送信息
    private var mData = InLifeOrderDetailInfo()
    lateinit var mRouteSearch: RouteSearch
    private var markerOption: MarkerOptions? = null
    lateinit var mStarPoint: LatLonPoint//起点
    lateinit var mEndPoint: LatLonPoint//终点
    private var marker: Marker? = null
    /**
     * Clears every marker and overlay, then adds one draggable deliveryman marker whose title is
     * the distance text, and opens its info window. Because of this clear, each refresh redraws
     * the map from scratch.
     */
    fun addMarkersToMap() {
        aMap.clear() //清理原有标记
        var deliverymanspeed: String
        // For distributionWay 2 the text is the straight-line distance between the two points,
        // truncated: 1500 m gives (1500/1000.0).toInt() = 1, shown as 1千米, and 850.7 m shows as
        // 850米.
        if (mData.distributionOrderDetail.distributionWay == 2) {
            val distance = AMapUtils.calculateLineDistance(
                AMapUtil.convertToLatLng(mStarPoint),
                AMapUtil.convertToLatLng(mEndPoint)
            )
            deliverymanspeed = if (distance < 1000) {
                "距离您" + distance.toInt() + "米"
            } else {
                "距离您" + (distance / 1000.0).toInt() + "千米"
            }
        } else {
            // Otherwise the server's distributionDistance is shown, and kilometres keep their
            // fraction, so 1500 becomes 1.5千米.
            deliverymanspeed = if (mData.distributionOrderDetail.distributionDistance < 1000) {
                "距离您" + mData.distributionOrderDetail.distributionDistance + "米"
            } else {
                "距离您" + mData.distributionOrderDetail.distributionDistance / 1000.0 + "千米"
            }
        }
        markerOption = MarkerOptions()
            .icon(BitmapDescriptorFactory.defaultMarker(210.0f))
            .position(
                LatLng(
                    mData.distributionOrderDetail.deliverymanLat!!.toDouble(),
                    mData.distributionOrderDetail.deliverymanLng!!.toDouble()
                )
            )
            .title(deliverymanspeed)
            .snippet("详细信息")
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.inlife_moto))
            .draggable(true)
        // The info window shown next is drawn by the InfoWinAdapter that setMap installs.
        marker = aMap.addMarker(markerOption)
        marker!!.showInfoWindow()
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(context, com.belromex.R.layout.inlife_map, null)
    }

    fun initHttp() {
        InLifeShopManager.INSTANCE.getDistribution(distribution_no!!, object : HttpPostAdapterListener<InLifeOrderDetailInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<InLifeOrderDetailInfo>?) {
                //根据返回的配送信息刷新地图显示及覆盖信息
                if (view == null) return
                // Replies that arrive after the view is gone are dropped by the check above, since
                // setMap needs a live map. Each reply replaces mData wholesale.
                mData = result!!.jsonResult.data
                setMap()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks, so no fetch starts after the view is destroyed. This relies on
        // onViewCreated having created the timer.
        countDownTimer!!.cancel()
        requireView().findViewById<MapView>(com.belromex.R.id.map).onDestroy()
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
        if (view == null) return
        // Failed or empty results, and callbacks after the view is gone, draw no route and leave
        // only the marker.
        if (result == null || rCode != AMapException.CODE_AMAP_SUCCESS || result.paths.isNullOrEmpty()) return
        // Only the first suggested path is drawn.
        val path = result.paths[0] as DrivePath
        val drivingRouteOverlay: NewDrivingRouteOverlay = NewDrivingRouteOverlay(
            context,
            aMap,
            path,
            result.startPos,
            result.targetPos,
            null
        )
        //设置节点marker是否显示
        drivingRouteOverlay.setNodeIconVisibility(false)
        drivingRouteOverlay.addToMap()
        drivingRouteOverlay.zoomToSpan()

        // Re-frames the camera on the deliveryman and destination with 10 pixels of padding, after
        // the overlay's own zoomToSpan.
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.Builder().include(
                    LatLng(
                        mStarPoint.latitude,
                        mStarPoint.longitude
                    )).include(LatLng(mEndPoint.latitude, mEndPoint.longitude)
                ).build(), 10
            )
        )
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(com.belromex.R.id.map).onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(com.belromex.R.id.map).onResume()
    }

    override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {}
    override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {}
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<MapView>(com.belromex.R.id.map).onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must receive onCreate before its map is read a few lines below.
        requireView().findViewById<MapView>(com.belromex.R.id.map).onCreate(savedInstanceState)
        // The order number comes from the host activity's extras under the key order_no.
        distribution_no = activity!!.intent.extras!!.getString("order_no")
        aMap = requireView().findViewById<MapView>(com.belromex.R.id.map).map
        initHttp()
        requireView().findViewById<ImageView>(com.belromex.R.id.iv_back).setOnClickListener { fragmentBack(activity) }
        // 每10秒刷新一次配送员位置，持续一小时
        countDownTimer = MyCount(3600000, 10000, SoftReference(this))
        // 3600000 ms at 10000 ms steps gives about 360 refreshes. The timer reaches the fragment
        // only through a SoftReference.
        countDownTimer!!.start()
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {}

    //配送员坐标有效时规划驾车路线并标记配送员位置
    fun setMap() {
        val distributionOrderDetail = mData.distributionOrderDetail

        // Proceeds only when the longitude is present, non-blank and not the string 0.0, and the
        // latitude is not 0.0. Otherwise the map keeps whatever it showed before.
        if (distributionOrderDetail.deliverymanLng != null && !distributionOrderDetail.deliverymanLng!!.isBlank()
            && distributionOrderDetail.deliverymanLng != "0.0"
            && distributionOrderDetail.deliverymanLat != "0.0"
        ) {
            // A new RouteSearch is built on each refresh, with this fragment as the listener that
            // receives onDriveRouteSearched.
            mRouteSearch = RouteSearch(context)
            mRouteSearch.setRouteSearchListener(this)
            mEndPoint = LatLonPoint(
                distributionOrderDetail.destinationLat!!.toDouble(),
                distributionOrderDetail.destinationLng!!.toDouble()
            )
            mStarPoint = LatLonPoint(
                distributionOrderDetail.deliverymanLat!!.toDouble(),
                distributionOrderDetail.deliverymanLng!!.toDouble()
            )
            val fromAndTo = RouteSearch.FromAndTo(mStarPoint, mEndPoint);    //设置起点、终点坐标信息
            val query = RouteSearch.DriveRouteQuery(
                fromAndTo,
                2,
                null,
                null,
                ""
            )
            mRouteSearch.calculateDriveRouteAsyn(query) //异步路径规划驾车模式查询
            aMap.setInfoWindowAdapter(InfoWinAdapter())
            // The marker goes on right after the route query is sent, and the route overlay is
            // drawn later in the callback.
            addMarkersToMap();
        }
    }

    companion object {
        /**
         * Calls initHttp on each tick while the soft reference still yields the fragment. onFinish
         * does nothing, so refreshing simply stops when the total runs out.
         */
        class MyCount(millisInFuture: Long, countDownInterval: Long, val context: SoftReference<InlifeMapFragment>) :
            CountDownTimer(
                millisInFuture,
                countDownInterval
            ) {

            override fun onTick(millisUntilFinished: Long) {
                if (context.get() != null) {
                    context.get()!!.initHttp()
                }
            }

            override fun onFinish() {
            }
        }
    }
}
