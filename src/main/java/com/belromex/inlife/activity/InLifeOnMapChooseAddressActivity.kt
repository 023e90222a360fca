/*
 * Lets the user pick a delivery address on an AMap map and returns it to the caller. initData asks
 * for a location fix when fine location is granted and GPS is on; otherwise it asks the user to
 * confirm a manual city choice. The fix gives the city code, which is used to load that city's
 * stores; the nearest store's delivery area is then drawn as a polygon and POIs around it are
 * listed. Every finished camera move searches POIs around the new center, and typing in the
 * keyword box runs a city-wide keyword search. Picking a POI from either list fills
 * addAddressPramsInfo and finishes with result code 4321. The two searches share query, poiSearch,
 * searchCityCode and polygon.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.R
import com.belromex.inlife.adapter.InLifePoiAroundSearchAdapter
import com.belromex.inlife.adapter.InLifeSearchKeyWordListAdapter
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.InLifeMapNearStoreInfo
import com.belromex.tools.AMapLocationUtil
import com.belromex.tools.AMapUtil
import com.belromex.tools.SoftInputUtil
import com.belromex.widget.ConfirmDialog
import com.belromex.widget.DownCityPopupWindow

import java.util.Collections

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil

/**
 * 地图选择地址页
 */
class InLifeOnMapChooseAddressActivity : SwipeBackActivity(), GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Uses the layout from the base com.belromex.R package, so every view id looked up below comes
     * from that package, not from this module's R.
     */
    override fun setRootView() =setContentView(com.belromex.R.layout.activity_in_life_on_map_choose_address)

    /**
     * Last around-search result list. Each successful around search replaces it with result.pois,
     * and getSomeoneCityStoreInfo hands it to the adapter again once a new polygon exists.
     */
    var aRoundSearchPoiItems: MutableList<PoiItem>? = mutableListOf()
    /**
     * Last keyword-search result list. The list's item click indexes into it by position, so it is
     * assigned just before the adapter receives the same list.
     */
    var keyWordPoiItems: MutableList<PoiItem>? = mutableListOf()


    /**
     * Taken from the MapView in initData. Most methods dereference it with !!, so they rely on
     * initData having run first.
     */
    private var aMap: AMap? = null
    var address: String? = null
    var animator: ObjectAnimator? = null

    /**
     * Set only by the first location fix in initData. It is the origin for each store's distance
     * in getSomeoneCityStoreInfo; the locate-me button does not update it.
     */
    var currentLatLan: LatLng? = null
    /**
     * Position of the closest store after sorting. It centers the camera, places the store marker
     * and is the center of the first around search.
     */
    var nearestStoreLatLan: LatLng? = null
    /**
     * City code used by both searches. It stays null until a location fix or a city pick in the
     * popup sets it.
     */
    var searchCityCode: String? = null
    private var currentCityCode:String?=null

    /**
     * Compared with the city names in the store-info response to set isEquals.
     */
    var currentCityName:String?=null
    /**
     * Most recent query from either search. Both result callbacks accept a result only if
     * result.query equals this field, so a reply to a query that has since been replaced shows a
     * toast instead of its items.
     */
    var query: PoiSearch.Query? = null
    var poiSearch: PoiSearch? = null
    /**
     * Both page counters are reset to 0 before each search, so only the first page of 20 items is
     * ever requested.
     */
    var aroundSearchPage = 0
    var keywordSearchPage = 0
    var aroundSearchResult: PoiResult? = null
    var keywordSearchResult: PoiResult? = null

    /**
     * Created on the first showWindow call and reused afterwards.
     */
    var downCityPopupWindow: DownCityPopupWindow? = null
    var poiAroundSearchAdapter: InLifePoiAroundSearchAdapter? = null
    var searchKeyWordListAdapter: InLifeSearchKeyWordListAdapter? = null
    var nearestStoreInfo: InLifeMapNearStoreInfo.Companion.NearStoreInfo? = null
    /**
     * supportCity, cityNames and cityCodes are rebuilt together from each store-info response.
     * Index i in cityNames and cityCodes describes the same city, so a popup position can be used
     * on both lists.
     */
    var supportCity: MutableList<InLifeMapNearStoreInfo.Companion.CityInfo> = mutableListOf()
    var cityNames=mutableListOf<String>()
    var cityCodes:MutableList<String> =mutableListOf()
    /**
     * Delivery-area polygon most recently added to the map. It is handed to both list adapters
     * along with their data; it is null until the first store-info response is drawn.
     */
    var polygon: Polygon? = null
    /**
     * Keeps a second tap on the locate-me button from starting another location request while one
     * is pending.
     */
    var isLocationIng = false
    var onCameraChangeListener: AMap.OnCameraChangeListener? = null
    /**
     * Stores from the latest response. After the distance pass it is sorted in ascending order, so
     * index 0 is the nearest store.
     */
    var aLists: MutableList<InLifeMapNearStoreInfo.Companion.NearStoreInfo> = mutableListOf()
    var locationAnimation: Animation? = null
    /**
     * Set to true when currentCityName matches a supported city name; nothing in the shown code
     * sets it back to false. Its value is copied into the popup only when the popup is first
     * created.
     */
    var isEquals=false

    /**
     * One model shared by both pick paths. It is filled field by field and sent back under the
     * "addressObject" extra.
     */
    val addAddressPramsInfo = AddressListInfo.AddressListModel()

    /**
     * Finds the branch by comparing the clicked view with each view looked up by id.
     */
    override fun widgetClick(v: View?) {
        when (v) {

            findViewById<LinearLayout>(com.belromex.R.id.ll_cancle) -> {
                finish()
            }
            // Re-centers the camera at zoom 17 on a fresh fix. It leaves currentLatLan and the
            // city fields unchanged; the spinner and the isLocationIng flag are cleared whether or
            // not a location arrived.
            findViewById<FrameLayout>(com.belromex.R.id.rlCurrentLocation) -> {
                if (isLocationIng) {
                    return
                }
                startLocationAnim()

                isLocationIng = true
                AMapLocationUtil.getInstance().getCurrentLocation(object :AMapLocationUtil.GetLocationListener{
                    override fun onGetLocation(location: AMapLocation?) {
                        if (location != null) {
                            aMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f))
                        }
                        isLocationIng = false
                        val img = findViewById<ImageView>(com.belromex.R.id.iv_current_location)
                        img?.clearAnimation()
                    }

                })
            }
            findViewById<LinearLayout>(com.belromex.R.id.iv_choose_city) -> {
                showWindow()
            }
        }
    }

    /**
     * Order matters here: aMap must exist before its settings are touched, and both adapters are
     * created before the location callback can trigger store loading and searches that use them.
     */
    override fun initData() {
        super.initData()
        searchKeyWordListAdapter = InLifeSearchKeyWordListAdapter(this)
        if (aMap == null) {
            aMap = findViewById<MapView>(com.belromex.R.id.mapView).map
        }
        val  mUiSettings: UiSettings = aMap!!.getUiSettings()
        mUiSettings.setZoomControlsEnabled(false)
        myLocationStyle.myLocationType(1)
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.setMyLocationEnabled(true)
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))

        // Around-list pick: copies the POI's fields into addAddressPramsInfo, starts a reverse
        // geocode, returns the result and closes. The intent is built before the geocode reply can
        // arrive, and onRegeocodeSearched only logs, so the reply does not change the returned
        // address.
        poiAroundSearchAdapter =InLifePoiAroundSearchAdapter(this,object :InLifePoiAroundSearchAdapter.Companion.Holder.OnPoiAroundSearchItemClickLisener{
            override fun onPoiAroundSearchItemClickLisener(position: Int, poiItem: PoiItem,polygon:Polygon?) {
                Log.i("poiItem", poiItem.adName)
                // An empty snippet is stored as the literal "[]" rather than as an empty string or
                // null.
                if (TextUtils.isEmpty(poiItem.snippet)) {
                    addAddressPramsInfo.address = "[]"
                } else {
                    addAddressPramsInfo.address = poiItem.snippet
                }
                addAddressPramsInfo.city = poiItem.cityName
                addAddressPramsInfo.cityCode = poiItem.cityCode
                // Country name and country code are fixed values; they are not taken from the POI.
                addAddressPramsInfo.country = "中国"
                addAddressPramsInfo.countryCode = "86"

                addAddressPramsInfo.area = poiItem.adName
                addAddressPramsInfo.areaCode = poiItem.adCode
                addAddressPramsInfo.latitude = poiItem.latLonPoint.latitude.toString()
                addAddressPramsInfo.longitude = poiItem.latLonPoint.longitude.toString()
                addAddressPramsInfo.province = poiItem.provinceName
                addAddressPramsInfo.provinceCode = poiItem.provinceCode
                addAddressPramsInfo.zip = poiItem.postcode
                addAddressPramsInfo.poiName = poiItem.title
                // Town fields are cleared, so nothing from an earlier pick remains in the shared
                // model.
                addAddressPramsInfo.town = null
                addAddressPramsInfo.townCode = null
                // Reverse-geocodes within 200 meters of the POI, using AMap coordinates.
                val query =  RegeocodeQuery(poiItem.latLonPoint, 200F, GeocodeSearch.AMAP)
                geocoderSearch.getFromLocationAsyn(query)
                val intent = Intent()
                intent.putExtra("addressObject", addAddressPramsInfo)
                // The caller reads result code 4321 and the "addressObject" extra.
                setResult(4321, intent)
                finish()
            }
        })

        findViewById<RecyclerView>(com.belromex.R.id.xRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.belromex.R.id.xRecyclerView).adapter = poiAroundSearchAdapter
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // The manual-city dialog appears when fine location is not granted or GPS is off.
        // Confirming loads store info with an empty city code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // In the manual-city path the locate-me icon is hidden.
            val img = findViewById<ImageView>(com.belromex.R.id.iv_current_location)
            img.visibility = View.GONE
            ConfirmDialog(this, "定位服务关闭,请手动选择城市", object : ConfirmDialog.Companion.OnConfirmListener {


                override fun onConfirm() {
                    getSomeoneCityStoreInfo("")
                }
            }).show()
        }else{
            // One fix sets currentLatLan, the city code and name, searchCityCode and the title
            // before the stores are loaded. getSomeoneCityStoreInfo needs currentLatLan for
            // distances and currentCityName for isEquals. A null fix loads nothing and leaves
            // searchCityCode null.
            startLocationAnim()
            AMapLocationUtil.getInstance().getCurrentLocation(object :AMapLocationUtil.GetLocationListener{
                override fun onGetLocation(location: AMapLocation?) {
                    if (location != null) {
                        currentLatLan = LatLng(location.latitude, location.longitude)
                        currentCityCode=location.cityCode
                        currentCityName=location.city
                        searchCityCode = currentCityCode
                        findViewById<TextView>(com.belromex.R.id.tv_city).text = currentCityName
                        getSomeoneCityStoreInfo(location.cityCode)
                    }
                    isLocationIng = false
                    val locationIcon = findViewById<ImageView>(com.belromex.R.id.iv_current_location)
                    if (locationIcon != null) {
                        locationIcon.clearAnimation()
                    }
                }
            })
        }
        // While the keyword box has focus, the mask is shown over the map to catch taps that
        // dismiss the keyboard.
        findViewById<EditText>(com.belromex.R.id.et_input_keyword).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    findViewById<FrameLayout>(com.belromex.R.id.fl_mask).visibility = View.VISIBLE
                } else {
                    findViewById<FrameLayout>(com.belromex.R.id.fl_mask).visibility = View.GONE
                }
            }

        // Each text change starts a new keyword search, with no delay. Clearing the text only
        // hides the result list.
        findViewById<EditText>(com.belromex.R.id.et_input_keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ("" == s.toString()) {
                    findViewById<ListView>(com.belromex.R.id.keyWordSearch_List).visibility = View.GONE
                    return
                }
                // Nothing is searched until searchCityCode is set, either from the location fix or
                // from a city pick.
                doKeyWordSearchQuery(s.toString(),searchCityCode ?: return)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }


    /**
     * MapView.onCreate must get the saved state before the map is used. The other lifecycle
     * overrides below forward onResume, onPause, onSaveInstanceState and onDestroy in the same
     * way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(com.belromex.R.id.mapView).onCreate(savedInstanceState)
        // After each finished camera move, the center pin bounces and POIs are searched around the
        // new center.
        onCameraChangeListener = object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                startIconAnimal(findViewById(com.belromex.R.id.iv_center))
                // Before a city is set (manual-city path), the search runs with an empty city code.
                doAroundSearchQuery(LatLng(cameraPosition!!.target.latitude,cameraPosition.target.longitude),searchCityCode ?: "")
            }
        }

        // The listener is attached only if aMap has already been set by this point.
        if (aMap != null){
            aMap!!.setOnCameraChangeListener(onCameraChangeListener)
        }

        // A touch on the mask hides the keyboard and moves focus to the title, which takes focus
        // away from the keyword box; its focus listener then hides the mask. Returning true
        // consumes the touch so the map beneath does not react.
        findViewById<FrameLayout>(com.belromex.R.id.fl_mask).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                SoftInputUtil.hideSoftInput(this@InLifeOnMapChooseAddressActivity, findViewById(com.belromex.R.id.et_input_keyword))
                findViewById<LinearLayout>(com.belromex.R.id.lyTitle).requestFocus()
                return true
            }

        })
         // Replaces the instance created with the field and registers this activity, so
         // reverse-geocode replies reach onRegeocodeSearched.
         geocoderSearch= GeocodeSearch(this)

        geocoderSearch.setOnGeocodeSearchListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(com.belromex.R.id.mapView).onDestroy()
        onCameraChangeListener = null
        val img = findViewById<ImageView>(com.belromex.R.id.iv_current_location)
        img?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(com.belromex.R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(com.belromex.R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(com.belromex.R.id.mapView).onSaveInstanceState(outState)
    }


    /**
     * Loads the stores and supported cities for a city code. It sorts the stores by straight-line
     * distance from currentLatLan, then draws the nearest store's delivery area, places its marker
     * and searches around it. For example, stores 1200 m and 300 m away sort as 300, 1200, so the
     * 300 m store is used.
     */
    private fun getSomeoneCityStoreInfo(cityCode: String){
    InLifeAddressManager.getManager().getSallershopInfo(cityCode,object : HttpPostAdapterListener<InLifeMapNearStoreInfo>(){
        override fun onResult(statusCode: Int, result: HttpResult<InLifeMapNearStoreInfo>?) {
            val nearlistInfo = result!!.jsonResult.data as InLifeMapNearStoreInfo
            // All four lists are cleared first so that reloading for another city does not add to
            // the entries from the previous call.
            supportCity.clear()
            cityNames.clear()
            cityCodes.clear()
            aLists.clear()
            // The city list is parsed from the string form of regionList.
            supportCity.addAll(nearlistInfo.getCityListModel( nearlistInfo.regionList.toString()))
            for (info in this@InLifeOnMapChooseAddressActivity.supportCity) {
                this@InLifeOnMapChooseAddressActivity.cityNames.add(info.name!!)
                this@InLifeOnMapChooseAddressActivity.cityCodes.add(info.cityCode!!)
            }
            if (currentCityName!=null){
                for (i in 0 until cityNames.size) {
                    if (currentCityName.equals(cityNames[i])) {
                        isEquals = true
                    }
                }
            }
            // The store list is replaced by the response's list; when it is empty, nothing is
            // drawn and no search starts.
            aLists = nearlistInfo.distributionScopeList!!
            if (aLists != null && aLists.size>0) {
                for (i in 0 until aLists.size) {
                    // Distance in meters between each store and the located position.
                    val distance = AMapUtils.calculateLineDistance(LatLng(aLists[i].latitude!!.toDouble(), aLists[i].longitude!!.toDouble()), currentLatLan)
                    aLists[i].calculateLineDistance = distance
                }
                Collections.sort(aLists) { userInfo, t1 ->
                    userInfo.calculateLineDistance.compareTo(t1.calculateLineDistance)
                }
                nearestStoreInfo = aLists[0]
                nearestStoreLatLan = LatLng(nearestStoreInfo!!.latitude!!.toDouble(), nearestStoreInfo!!.longitude!!.toDouble())
                doAroundSearchQuery(nearestStoreLatLan!!,searchCityCode ?: "")
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(nearestStoreLatLan, 17f))
                // 配送范围的点为 "经度 纬度"，以逗号分隔
                var points:MutableList<LatLng> = mutableListOf()
                if(nearestStoreInfo!!.areas!=null){
                    // For example, "116.40 39.90,116.41 39.91" splits into two points. For the
                    // first, pot[0] is 116.40 and pot[1] is 39.90, so LatLng(39.90, 116.40) is
                    // added with latitude first. Entries with fewer than two parts are skipped.
                    var areaPoints = nearestStoreInfo!!.areas!!.split(",")
                    Log.e("aa",areaPoints.toString())
                    for (point in areaPoints) {
                        val pot = point.split("\\s+".toRegex()).toTypedArray()
                        if(pot.size<2){
                            continue
                        }
                        var lang = pot[1].toDouble()
                        var lat = pot[0].toDouble()
                        points.add(LatLng(lang, lat))
                    }
                }
                // polygonOptions is replaced on each call, so only these points form the polygon
                // that is drawn.
                polygonOptions = PolygonOptions()
                // If the store has no areas, points is empty and the polygon has no vertices.
                polygonOptions.addAll(points)
                polygonOptions
                        .strokeColor(Color.argb(255, 255, 255, 255))
                        .fillColor(ContextCompat.getColor(this@InLifeOnMapChooseAddressActivity, R.color.c88EAFFE9))
                // The same points are drawn twice: as the filled polygon and as a dotted outline.
                polygon = aMap!!.addPolygon(polygonOptions)
                aMap!!.addPolyline(PolylineOptions().addAll(points).width(2f).color(Color.rgb(153, 181, 255)).setDottedLine(true))
                // Both adapters receive the new polygon, and the around list is refreshed with the
                // current items so they are matched against it.
                searchKeyWordListAdapter!!.polygon=polygon
                poiAroundSearchAdapter!!.polygon =polygon
                poiAroundSearchAdapter?.setData(aRoundSearchPoiItems,polygon)
                // For every index whose city name equals currentCityCode, searchCityCode and the
                // title are reset to the located city.
                var changeCityCodes=mutableListOf<Int>()
                for (i in 0 until cityNames.size) {
                    if (cityNames[i] ==currentCityCode){
                        changeCityCodes.add(i)
                    }
                }
                for (changeCityCode in changeCityCodes){
                    searchCityCode =currentCityCode
                    findViewById<TextView>(com.belromex.R.id.tv_city).text = currentCityName
                }

                // Marks the nearest store. The zoom is set to 17 again after the camera move
                // above.
                val options2 = MarkerOptions()
                options2.icon(BitmapDescriptorFactory.fromResource(R.mipmap.inlife_map_nearest_store_icon))
                        .position(nearestStoreLatLan)
                aMap!!.addMarker(options2)
                aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))
            }
        }
    })
    }
    /**
     * Creates the city popup on first use. A row click shows that city's name, sets searchCityCode
     * from the cityCodes entry at the same position, reloads the stores for that code and closes
     * the popup. Each call shows the cityNames list as it is at that moment.
     */
    private fun showWindow() {
        if (downCityPopupWindow == null) {
            downCityPopupWindow = DownCityPopupWindow(this, object :DownCityPopupWindow.Companion.OnAddressItemclicklistener{
                override fun onAddressClick(position: Int) {
                    findViewById<TextView>(com.belromex.R.id.tv_city).text = cityNames[position]
                    this@InLifeOnMapChooseAddressActivity.searchCityCode =this@InLifeOnMapChooseAddressActivity.cityCodes[position]
                    if (currentCityName!=null){
                        for (i in 0 until cityNames.size) {
                                if ( currentCityName.equals(cityNames[i]) ){
                                    isEquals = true
                                }
                            }
                        }
                    this@InLifeOnMapChooseAddressActivity.getSomeoneCityStoreInfo(this@InLifeOnMapChooseAddressActivity.searchCityCode!!)
                    downCityPopupWindow!!.dismiss()
                }
            })
            downCityPopupWindow!!.isEquals  =   isEquals
        }
        downCityPopupWindow!!.showPopupWindow(this@InLifeOnMapChooseAddressActivity.findViewById(com.belromex.R.id.ll_title), cityNames)
    }


    /**
     * The animator is created once, for the first view passed in, and reused. Cancelling it first
     * means a new camera move restarts the 1500 ms bounce, which goes -50, 50, -50, 50 and ends at
     * 0 px.
     */
    private fun startIconAnimal(child: View) {
        if (animator != null) {
            animator!!.removeAllUpdateListeners()
        }
        if (animator != null) {
            animator!!.cancel()
        }
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(child, "translationY", -50f, 50f, -50f, 50f, 0f)
        }
        if (animator != null) {
            animator!!.setDuration(1500)
        }
        if (animator != null) {
            animator!!.start()
        }
    }

    /**
     * The animation is loaded once and reused for every location request.
     */
    private fun startLocationAnim() {
        if (locationAnimation == null) {
            locationAnimation = AnimationUtils.loadAnimation(this@InLifeOnMapChooseAddressActivity, com.belromex.R.anim.location_anim)
        }
        val img = findViewById<ImageView>(com.belromex.R.id.iv_current_location)
        img?.startAnimation(locationAnimation)
    }

    /**
     * 在指定位置周边 5000 米内搜索兴趣点
     */
    private fun doAroundSearchQuery(searchLatLan: LatLng?, city: String) {

        // Searches every POI category with an empty keyword, limited to the given city code,
        // taking the first page of 20 with full details. Each call builds a new PoiSearch bound to
        // a circle around the point, with results ordered by distance from it.
        aroundSearchPage = 0
        query = PoiSearch.Query("", "", city)
        query!!.pageSize = 20
        query!!.pageNum = aroundSearchPage
        query?.setExtensions("all")
        if (searchLatLan != null) {
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener{
                override fun onPoiItemSearched(result: PoiItem?, resultCode: Int) {

                }

                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // 1000 is the AMap search SDK's success code; any other code only shows a
                    // toast.
                    if (rCode == 1000) {
                        if (result != null && result.query != null) {
                            if (result.query == query) {
                                aroundSearchResult = result
                                aRoundSearchPoiItems = aroundSearchResult!!.pois
                                // An empty result leaves the adapter showing its previous items.
                                if (aRoundSearchPoiItems != null &&aRoundSearchPoiItems!!.size > 0) {
                                    poiAroundSearchAdapter?.setData(aRoundSearchPoiItems!!,polygon)
                                }
                            }else {
                                ToastUtil.getInstance().showToast("没有搜索到相关的兴趣点")
                            }
                        }
                    } else {
                        ToastUtil.getInstance().showToast("没有搜索到相关的兴趣点")
                    }
                }
            })
            poiSearch!!.setBound(PoiSearch.SearchBound(AMapUtil.convertToLatLonPoint(searchLatLan), 5000, true))
        }
        poiSearch!!.searchPOIAsyn()
    }
   /**
    * Searches the keyword across the given city, with no geographic bound, taking the first page
    * of 20. An empty keyword shows a toast but the search still runs; the text watcher never
    * passes an empty keyword.
    */
   fun doKeyWordSearchQuery(keyword: String, cityCode: String) {
        if ("" == keyword) {
            ToastUtil.getInstance().showToast("请输入搜索关键词关键")
        }

        keywordSearchPage = 0
        query = PoiSearch.Query(keyword, "", cityCode)
        query!!.pageSize = 20
        query!!.pageNum = keywordSearchPage
        poiSearch = PoiSearch(this, query)
        query?.setExtensions("all")
        poiSearch!!.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(result: PoiItem?, resultCode: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Codes other than 1000 produce no message, and the list stays as it was.
                if (rCode == 1000) {
                    if (result != null && result.query != null) {
                        if (result.query == query) {
                            keywordSearchResult = result
                            keyWordPoiItems = keywordSearchResult!!.pois
                            // When no items come back, the list keeps its previous visibility and
                            // contents.
                            if (keyWordPoiItems != null && keyWordPoiItems!!.size > 0) {
                                findViewById<ListView>(com.belromex.R.id.keyWordSearch_List).visibility = View.VISIBLE
                                // The delivery polygon is null until getSomeoneCityStoreInfo has
                                // drawn one.
                                searchKeyWordListAdapter!!.setData(keyWordPoiItems!!,polygon)
                                // The adapter and the click listener are attached again on every
                                // successful result.
                                findViewById<ListView>(com.belromex.R.id.keyWordSearch_List).adapter = searchKeyWordListAdapter
                                findViewById<ListView>(com.belromex.R.id.keyWordSearch_List).onItemClickListener = object :
                                    AdapterView.OnItemClickListener {
                                    // Fills the same fields as the around-list pick, but starts no
                                    // reverse geocode. It then hides the list and finishes with
                                    // result code 4321.
                                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        if (TextUtils.isEmpty(keyWordPoiItems!![position].snippet)) {
                                            addAddressPramsInfo.address = "[]"
                                        } else {
                                            addAddressPramsInfo.address = keyWordPoiItems!![position].snippet
                                        }
                                        addAddressPramsInfo.city = keyWordPoiItems!![position].cityName
                                        addAddressPramsInfo.cityCode = keyWordPoiItems!![position].cityCode
                                        addAddressPramsInfo.country = "中国"
                                        addAddressPramsInfo.countryCode = "86"
                                        addAddressPramsInfo.area = keyWordPoiItems!![position].adName
                                        addAddressPramsInfo.areaCode = keyWordPoiItems!![position].adCode
                                        addAddressPramsInfo.latitude = keyWordPoiItems!![position].latLonPoint.latitude.toString()
                                        addAddressPramsInfo.longitude = keyWordPoiItems!![position].latLonPoint.longitude.toString()
                                        addAddressPramsInfo.province = keyWordPoiItems!![position].provinceName
                                        addAddressPramsInfo.provinceCode = keyWordPoiItems!![position].provinceCode
                                        addAddressPramsInfo.zip = keyWordPoiItems!![position].postcode
                                        addAddressPramsInfo.poiName = keyWordPoiItems!![position].title
                                        addAddressPramsInfo.town = null
                                        addAddressPramsInfo.townCode = null
                                        val intent = Intent()
                                        intent.putExtra("addressObject", addAddressPramsInfo)
                                        setResult(4321, intent)
                                        findViewById<ListView>(com.belromex.R.id.keyWordSearch_List).visibility = View.GONE
                                        finish()
                                    }
                                }
                            }
                        } else {
                            ToastUtil.getInstance().showToast("没有搜索到相关的兴趣点")
                        }
                    }
                }
            }
        })
        poiSearch!!.searchPOIAsyn()
    }


    /**
     * Forward-geocode replies are only logged.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {
        Log.i("GeocodeResult", i.toString())
    }

    /**
     * Only logs the reply code and the city code; the returned address is not touched.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
        Log.i("GeocodeResult", i.toString())
        val regeocodeAddress = regeocodeResult.regeocodeAddress
        Log.i("onRegeocodeSearched",regeocodeAddress.cityCode)
    }
    /**
     * Created along with the activity; onCreate replaces it and registers the listener.
     */
    var geocoderSearch: GeocodeSearch = GeocodeSearch(this)
    /**
     * Configured and applied to the map in initData.
     */
    private  val myLocationStyle:MyLocationStyle = MyLocationStyle()
    /**
     * Replaced by a new instance each time a store area is drawn.
     */
    var polygonOptions: PolygonOptions = PolygonOptions()
}
