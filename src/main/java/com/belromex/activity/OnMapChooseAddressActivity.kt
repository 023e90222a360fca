/*
 * Lets the user pick an address on an AMap map, either by panning so the centered marker sits over
 * a spot or by typing a keyword. Each time a camera move finishes, a POI search around the new
 * center fills the recycler list, and each text change runs a keyword POI search shown in a
 * dropdown list. Both searches share the `query` and `poiSearch` fields, and a response is used
 * only if its query equals the latest `query`, so a newer search makes older replies drop. Tapping
 * any POI copies its fields into `addAddressPramsInfo`, returns it under "addressObject" with
 * result code 4321, and finishes the activity.
 */
package com.belromex.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.belromex.R
import com.belromex.adapter.PoiAroundSearchAdapter
import com.belromex.adapter.SearchKeyWordListAdapter
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.InLifeMapNearStoreInfo
import com.belromex.tools.AMapLocationUtil
import com.belromex.tools.AMapUtil
import com.belromex.tools.SoftInputUtil

import kotlinx.android.synthetic.main.activity_on_map_choose_address.*

import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils

class OnMapChooseAddressActivity : SwipeBackActivity() {

    /**
     * Applied to the map in initData before the my-location layer is turned on.
     */
    private var myLocationStyle: MyLocationStyle = MyLocationStyle()

    var animator: ObjectAnimator? = null

    /**
     * Set only by the current-location button and cleared in each location callback, so a second
     * tap while a lookup runs is ignored.
     */
    var isLocationIng: Boolean = false
    var locationAnimation: Animation? = null

    var poiAroundSearchAdapter: PoiAroundSearchAdapter? = null
    var searchKeyWordListAdapter: SearchKeyWordListAdapter? = null

    /**
     * Last location fix, written by the startup location lookup.
     */
    var currentLatLan: LatLng? = null
    private var currentCityCode: String? = null
    var currentCityName: String? = null
    /**
     * City code that scopes both kinds of search; it stays null until a fix arrives, and callers
     * then pass "" in its place.
     */
    var searchCityCode: String? = null

    private var aMap: AMap? = null

    /**
     * Holds the latest query of either kind; search callbacks compare their result's query against
     * it to drop stale replies.
     */
    var query: PoiSearch.Query? = null
    var poiSearch: PoiSearch? = null
    var aroundPoiResult: PoiResult? = null
    var keyWordPoiResult: PoiResult? = null
    /**
     * Replaced by the latest nearby result's list, which the adapter also receives, so adapter
     * positions match this list.
     */
    var aRoundSearchPoiItems: MutableList<PoiItem>? = ArrayList()
    /**
     * Replaced with each keyword result; the dropdown's item click indexes into this field when it
     * fires.
     */
    var keyWordPoiItems: MutableList<PoiItem>? = ArrayList()
    var aLists: List<InLifeMapNearStoreInfo.Companion.NearStoreInfo> = ArrayList()

    var address: String? = null
    /**
     * One shared object reused for every pick, so each pick must overwrite every field, including
     * those set to null.
     */
    val addAddressPramsInfo = AddressListInfo.AddressListModel()
    var onCameraChangeListener: AMap.OnCameraChangeListener? = null

    /**
     * Both page counters are reset to 0 at the start of each search, so only the first page of 20
     * is ever requested.
     */
    var aroundSearchPage = 0
    var keyWordSearchPage = 0

    override fun setRootView() {
        setContentView(R.layout.activity_on_map_choose_address)
    }

    /**
     * Builds the map, the nearby-result list and the keyword field listeners, and starts a
     * location lookup when permission and GPS allow.
     */
    override fun initData() {
        super.initData()
        ll_cancle.setOnClickListener(this)
        rlCurrentLocation.setOnClickListener(this)
        searchKeyWordListAdapter = SearchKeyWordListAdapter(this)
        if (aMap == null) {
            aMap = mapView.map
        }
        // Zoom buttons are hidden; the user zooms by gesture, and the start zoom is fixed at 17.
        val mUiSettings = aMap!!.uiSettings//实例化UiSettings类对象
        //地图放大缩小按钮
        mUiSettings.isZoomControlsEnabled = false
        myLocationStyle.myLocationType(1)
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.isMyLocationEnabled = true
        //设置地图缩放级别
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))

        // A tap on a nearby result turns that PoiItem into the returned address and ends the
        // activity.
        poiAroundSearchAdapter = PoiAroundSearchAdapter(this, object : PoiAroundSearchAdapter.Companion.Holder.OnPoiAroundSearchItemClickLisener {
            override fun onPoiAroundSearchItemClickLisener(position: Int, poiItem: PoiItem) {
                LogUtils.i("poiItem:" + poiItem.adName)
                addAddressPramsInfo.address = poiItem.snippet
                addAddressPramsInfo.city = poiItem.cityName
                addAddressPramsInfo.cityCode = poiItem.cityCode
                addAddressPramsInfo.country = "中国"
                addAddressPramsInfo.countryCode = "86"
                addAddressPramsInfo.area = poiItem.adName
                addAddressPramsInfo.areaCode = poiItem.adCode
                // Coordinates are stored as strings by concatenation, for example 39.9 becomes
                // "39.9".
                addAddressPramsInfo.latitude = "" + poiItem.latLonPoint.latitude
                addAddressPramsInfo.longitude = "" + poiItem.latLonPoint.longitude
                addAddressPramsInfo.province = poiItem.provinceName
                addAddressPramsInfo.provinceCode = poiItem.provinceCode
                addAddressPramsInfo.zip = poiItem.postcode
                addAddressPramsInfo.poiName = poiItem.title
                // Cleared because the POI gives no town, and the shared object may still hold
                // values from elsewhere.
                addAddressPramsInfo.town = null
                addAddressPramsInfo.townCode = null

                val intent = Intent()
                intent.putExtra("addressObject", addAddressPramsInfo)
                // Same result code and extra key as the keyword-list path, so the caller handles
                // both picks alike.
                setResult(4321, intent)
                finish()

            }


        })
        val layoutManager = LinearLayoutManager(this)
        xRecyclerView.layoutManager = layoutManager
        xRecyclerView.adapter = poiAroundSearchAdapter

        // Only the GPS provider is checked; with just network location on, this still counts as
        // off.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //判断定位权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // No lookup is started on this path, so searchCityCode stays null and searches run
            // nationwide.
            iv_current_location.visibility = View.GONE
            ToastUtils.showMessage("定位服务关闭,请开启")
        } else {

            // The spinner runs until the callback clears it, whether or not a fix came back.
            startLocationAnim()
            AMapLocationUtil.getInstance().getCurrentLocation(object : AMapLocationUtil.GetLocationListener {
                override fun onGetLocation(location: AMapLocation?) {


                    if (location != null) {
                        // A null location leaves earlier values untouched; on a fix the city code
                        // is copied into searchCityCode so later searches stay in that city.
                        currentLatLan = LatLng(location.latitude, location.longitude)
                        currentCityCode = location.cityCode
                        currentCityName = location.city
                        searchCityCode = currentCityCode
                    }
                    isLocationIng = false

                    iv_current_location?.clearAnimation()

                }
            })

        }



        // The mask covers the map while the keyword field has focus; touching it moves focus away,
        // which hides it again.
        et_input_keyword.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                //获得焦点
                fl_mask.visibility = View.VISIBLE
            } else {
                //失去焦点
                fl_mask.visibility = View.GONE
            }
        }
        et_input_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text hides the dropdown and sends no query, so clearing the field never
                // searches for "".
                if ("" == s.toString()) {
                    keyWordSearch_List.visibility = View.GONE
                    return
                }

                // 尚未定位到城市时按全国范围搜索
                doKeyWordSearchQuery(s.toString(), searchCityCode ?: "")

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * aMap?. means the camera listener is attached only if initData has already assigned aMap by
     * this point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)      //实现地图生命周期管理
        onCameraChangeListener = object : AMap.OnCameraChangeListener {
            // Each stop of the camera bounces the center marker and searches around the new
            // target.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                startIconAnimal(iv_center)

                doAroundSearchQuery(LatLng(cameraPosition!!.target.latitude, cameraPosition.target.longitude), searchCityCode ?: "")
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }
        }
        aMap?.setOnCameraChangeListener(onCameraChangeListener)
        // Returning true consumes the touch, so the map under the mask does not pan while the
        // keyboard is being dismissed.
        fl_mask.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                SoftInputUtil.hideSoftInput(this@OnMapChooseAddressActivity, et_input_keyword)
                // Taking focus from the keyword field fires its focus listener, which hides the
                // mask.
                lyTitle.requestFocus()
                return true
            }
        })
    }

    /**
     * Drops the listener reference and stops the location spinner after the map view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        onCameraChangeListener = null
        iv_current_location?.clearAnimation()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()      //实现地图生命周期
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()      //实现地图生命周期
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState) //实现地图生命周期
    }

    /**
     * Searches around a point within the given city and shows the first page in the recycler list.
     */
    private fun doAroundSearchQuery(searchLatLan: LatLng?, city: String) {
        aroundSearchPage = 0

        query = PoiSearch.Query("", "", city)// 第一个参数表示为空是在所有数据中搜，第二个参数表示poi搜索类型，第三个参数表示POI搜索区域，空字符串代表全国
        query!!.pageSize = 20// 设置每页最多返回多少条poiitem
        query!!.pageNum = aroundSearchPage// 设置查第一页
        query?.extensions = "all"

        // With no point, no listener or bound is set on a new PoiSearch here.
        if (searchLatLan != null) {//如果当前坐标不为空则搜索 query 附近
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        //解析result获取POI信息
                        if (result != null && result.query != null) {
                            // Kotlin == calls equals, so a reply to an older query is ignored, for
                            // example a nearby search overtaken by a keyword search.
                            if (result.query == query) {
                                aroundPoiResult = result
                                aRoundSearchPoiItems = aroundPoiResult!!.pois
                                if (aRoundSearchPoiItems != null) {
                                    // An empty result leaves the list showing the previous items.
                                    if (aRoundSearchPoiItems!!.size > 0) {
                                        poiAroundSearchAdapter?.setData(aRoundSearchPoiItems!!)
                                    }

                                }

                            } else {
                                ToastUtils.showMessage("没有搜索到相关地点")
                            }

                        }
                    } else {
                        ToastUtils.showMessage("没有搜索到相关地点")
                    }
                }

                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                }
            }
            )

            // Limits the search to a 5000-meter radius around the point; the bound is set before
            // searchPOIAsyn runs below.
            poiSearch!!.bound = PoiSearch.SearchBound(AMapUtil.convertToLatLonPoint(searchLatLan), 5000, true)
        }

        poiSearch!!.searchPOIAsyn()
    }

    //平移动画
    private fun startIconAnimal(child: View) {
        // Cancelling first makes a new camera stop restart the bounce from the beginning, not
        // stack a second run.
        if (animator != null) {
            animator!!.removeAllUpdateListeners()
        }
        if (animator != null) {
            animator!!.cancel()
        }
        // The animator is created once and bound to the first view passed in; later calls reuse it
        // even if given another view.
        if (animator == null) {
            // Keyframes swing 50 px up and down twice and end at 0, so the marker comes back to
            // rest.
            animator = ObjectAnimator.ofFloat(child, "translationY",
                    -50.0f, 50.0f, -50.0f, 50.0f, 0f)
        }

        // 设置动画时长
        animator?.setDuration(1500)
        animator?.start()
    }

    //定位动画
    private fun startLocationAnim() {
        // Loaded once and reused for every lookup.
        if (locationAnimation == null) {
            locationAnimation = AnimationUtils.loadAnimation(this, R.anim.location_anim)
        }
        iv_current_location?.startAnimation(locationAnimation)
    }

    /**
     * Handles the clicks that initData registered with this activity as listener.
     */
    override fun widgetClick(v: View?) {
        when (v) {

            ll_cancle -> {
                finish()
            }
            rlCurrentLocation -> {
                if (isLocationIng) {
                    return
                }
                startLocationAnim()
                isLocationIng = true
                //定位
                AMapLocationUtil.getInstance().getCurrentLocation(object : AMapLocationUtil.GetLocationListener {
                    override fun onGetLocation(location: AMapLocation?) {

                        if (location != null) {
                            // Moves the camera to the fix at zoom 17; when that move finishes, the
                            // camera listener, if attached, runs a nearby search there.
                            aMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f))
                        }
                        isLocationIng = false

                        iv_current_location?.clearAnimation()

                    }
                })
            }
        }
    }

    /**
     * Searches POIs by keyword within cityCode and fills the dropdown with the first page of 20.
     */
    fun doKeyWordSearchQuery(keyword: String, cityCode: String) {
        if ("" == keyword) {
            ToastUtil.getInstance().showToast("请输入搜索关键词关键")
        }
        keyWordSearchPage = 0
        query = PoiSearch.Query(keyword, "", cityCode)// 第一个参数表示搜索关键字，第二个参数表示poi搜索类型，第三个参数表示POI搜索区域，空字符串代表全国
        query!!.pageSize = 20// 设置每页最多返回多少条poiitem
        query!!.pageNum = keyWordSearchPage// 设置查第一页
        query?.extensions = "all"

        // A new PoiSearch replaces the previous one each time, so only this instance's listener
        // answers this query.
        poiSearch = PoiSearch(this, query)
        poiSearch!!.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    //解析result获取POI信息
                    if (result != null && result.query != null) {
                        if (result.query == query) {
                            keyWordPoiResult = result
                            keyWordPoiItems = keyWordPoiResult!!.pois
                            if (keyWordPoiItems != null) {
                                // With zero items the dropdown keeps its earlier state and
                                // contents.
                                if (keyWordPoiItems!!.size > 0) {
                                    keyWordSearch_List.visibility = View.VISIBLE
                                    searchKeyWordListAdapter!!.setData(keyWordPoiItems!!)
                                    keyWordSearch_List.adapter = searchKeyWordListAdapter
                                    // The click reads keyWordPoiItems when it fires; the adapter
                                    // got that same list in this step, so positions line up until
                                    // a newer result replaces both.
                                    keyWordSearch_List.setOnItemClickListener { parent, view, position, id ->
                                        addAddressPramsInfo.address = keyWordPoiItems!![position].snippet
                                        addAddressPramsInfo.city = keyWordPoiItems!![position].cityName
                                        addAddressPramsInfo.cityCode = keyWordPoiItems!![position].cityCode
                                        addAddressPramsInfo.country = "中国"
                                        addAddressPramsInfo.countryCode = "86"
                                        addAddressPramsInfo.area = keyWordPoiItems!![position].adName
                                        addAddressPramsInfo.areaCode = keyWordPoiItems!![position].adCode
                                        addAddressPramsInfo.latitude = "" + keyWordPoiItems!![position].latLonPoint.latitude
                                        addAddressPramsInfo.longitude = "" + keyWordPoiItems!![position].latLonPoint.longitude
                                        addAddressPramsInfo.province = keyWordPoiItems!![position].provinceName
                                        addAddressPramsInfo.provinceCode = keyWordPoiItems!![position].provinceCode
                                        addAddressPramsInfo.zip = keyWordPoiItems!![position].postcode
                                        addAddressPramsInfo.poiName = keyWordPoiItems!![position].title
                                        addAddressPramsInfo.town = null
                                        addAddressPramsInfo.townCode = null

                                        val intent = Intent()
                                        intent.putExtra("addressObject", addAddressPramsInfo)
                                        setResult(4321, intent)
                                        // The dropdown is hidden before finish, as it is when the
                                        // text is cleared.
                                        keyWordSearch_List.visibility = View.GONE
                                        finish()
                                    }


                                }
                            }
                        } else {
                            ToastUtils.showMessage("没有搜索到相关地点")
                        }

                    }
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            }
        })
        poiSearch!!.searchPOIAsyn()


    }
}
