/*
 * Runs the home page of the shopping section: it settles on a delivery location, checks it with
 * the server and then builds a scrolling list of page modules plus a paged recommendation feed.
 * The location comes from AMap positioning when both location permissions are held, from the
 * second address cache when they are refused, or from the address-picker and UpdataAddress event
 * when the user chooses one. checkAddress hands the verified seller and range flag to getData,
 * which saves both address caches and starts a fixed chain: notices, then seckill, then the index
 * layout, then the first recommendation page. Cart counts move through EventBus: MapCarItemNum
 * makes getCarData refill CarNumStorage, which posts CarItemNum so updateCar writes the counts
 * into the list items. The fragment registers with EventBus in getLayoutId and unregisters in
 * onDestroy, and the red-bag and advert popups are started only from the first address result.
 */
package com.belromex.inlife.fragment

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.UrlActivity
import com.belromex.bean.CustomInLifeIndexModel
import com.belromex.inlife.activity.GoodsSortListActivity
import com.belromex.inlife.activity.GroupBuyActivity
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.InLifeMainChooseAddressActivity
import com.belromex.inlife.activity.InLifeRedBagActivity
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.activity.LivingActivity
import com.belromex.inlife.activity.NoticeDetailActivity
import com.belromex.inlife.activity.PromotionQrActivity
import com.belromex.inlife.activity.SearchGoodsActivity
import com.belromex.inlife.activity.SeckillActivity
import com.belromex.inlife.activity.SpecialActivity
import com.belromex.inlife.adapter.InLifeIndexAdapter
import com.belromex.inlife.manager.ACache
import com.belromex.inlife.manager.CarNumStorage
import com.belromex.inlife.manager.CategoryManager
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.manager.IndexManager
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.AddCarItemNum
import com.belromex.inlife.model.AddressListInfo
import com.belromex.inlife.model.CacheAddress
import com.belromex.inlife.model.CacheAddress2
import com.belromex.inlife.model.CarItemNum
import com.belromex.inlife.model.CarSizeNum
import com.belromex.inlife.model.CarUpdate
import com.belromex.inlife.model.CategoryResponse
import com.belromex.inlife.model.InLifeCartInfo
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.model.InLifeIndexData
import com.belromex.inlife.model.InLifeMapNearStoreInfo
import com.belromex.inlife.model.IndexDialogBean
import com.belromex.inlife.model.IndexSeckillBean
import com.belromex.inlife.model.MapCarItemNum
import com.belromex.inlife.model.NoticeBean
import com.belromex.inlife.model.RedPacketAutoReceiveData
import com.belromex.inlife.model.UpdataAddress
import com.belromex.inlife.model.VerifyAddressInfo
import com.belromex.inlife.popupwindow.IndexDialogView
import com.belromex.inlife.popupwindow.RedDialogView
import com.belromex.inlife.popupwindow.RedDialogView2
import com.belromex.inlife.popupwindow.SwitchPopupView
import com.belromex.listener.AddToCartListener
import com.belromex.tools.AMapLocationUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.DensityUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.InLifeAddressCacheUtil2
import com.belromex.tools.StatusBarUtil
import com.belromex.tools.TimeUtils
import com.belromex.tools.YTXStorage
import com.belromex.tools.onClick
import com.belromex.view.BezierHeaderView
import com.belromex.view.StudyRefreshView

import kotlinx.android.synthetic.main.inlife_fragment_index.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.DensityUtils

import razerdp.basepopup.BasePopupWindow

import rx_activity_result2.RxActivityResult

/**
 * Acts as the adapter's ClickJumpListener, so every module tap, add-to-cart press or seckill
 * expiry in the list calls back into the overrides below.
 */
class InLifeIndexFragment : BaseLazyFragment(), View.OnClickListener,
    InLifeIndexAdapter.Companion.ClickJumpListener{
    /**
     * Set to null in onDestroyView, so network callbacks that arrive later reach it only through
     * safe calls and then do nothing.
     */
    var adapter: InLifeIndexAdapter? = null

    /**
     * Assigned only in getShopId. The seller returned by checkAddress travels as a parameter
     * instead, so refresh, onSeckillFInish and every cart-key prefix use the store that getShopId
     * picked.
     */
    private var sellerAccountId: String? = null
    /**
     * Disk cache named "adDialog" that holds a JSON map from advert-dialog id to true, read and
     * rewritten by adDialog.
     */
    private var aCache: ACache? = null
    /**
     * Both permissions must be granted for checkSelfPermissions to report success.
     */
    private var needPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Only REQUEST_LOCATION_PERMISSION_CODE is matched in onRequestPermissionsResult; the other
     * codes are matched in onActivityResult.
     */
    private val REQUEST_LOCATION_PERMISSION_CODE = 1
    private val OPEN_APP_DETAIL_CODE = 2
    private val OPEN_GPS_SERVICE = 3
    private val OPEN_CHOOSE_ADDRESS = 4
    private val REQUEST_CODE_LOGIN_RED_BAG = 5
    /**
     * Running sum of every dy reported by the list scroll listener. It goes back to 0 only when
     * the go-top button is tapped, so a data reload does not reset it.
     */
    private var totalDy = 0
    var noticeList: MutableList<NoticeBean.NoticeItem> = mutableListOf()
    /**
     * Scroll distance after which the go-top button may appear. For example, a 1920 px screen at
     * density 3 gives 1920 − 435 = 1485 px.
     */
    val oneScreenContentHeight:Int = DensityUtil.getInstance().screenH - DensityUtil.getInstance()
        .dip2px(145f)
    /**
     * Window of the last three totalDy values, used by startSearchViewAnim to detect a change of
     * scroll direction.
     */
    private var lastTotalDy = arrayListOf<Int>()
    var bezierHeaderView: BezierHeaderView? = null
    private var switchPopupView: SwitchPopupView? = null
    /**
     * Makes sure autoReceiveRedBag is started at most once, either from saveAddress or from the
     * switch popup's button.
     */
    var isFirstEnterInlife = true
    /**
     * Only the first address result is compared with the cached address; later results are simply
     * saved.
     */
    var isFirstAddressResult = true
    var indexDialogView: IndexDialogView? = null
    var addToCartListener: AddToCartListener? = null

    /**
     * Is an instance method, so the caller needs a fragment object to create another one with the
     * cart listener attached.
     */
    fun newInstance(addToCartListener: AddToCartListener): InLifeIndexFragment {
        val fragment = InLifeIndexFragment()
        fragment.addToCartListener = addToCartListener
        return fragment
    }

    /**
     * Depends on itemId and startView having been stored by addToCart first. The posted
     * AddCarItemNum is handled by addItemCar in this same fragment, which raises the stored count.
     */
    private fun httpAddToCart() {
        addToCartListener?.onAdd(itemId, startView)
        EventBus.getDefault().post(AddCarItemNum(itemId))
    }

    override fun getLayoutId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.inlife_fragment_index
    }

    /**
     * Puts the top bar below the status bar, wires the click targets, refresh header and scroll
     * listener, and sets the adapter. It then takes one of three startup paths depending on the
     * location permission state.
     */
    override fun initData() {
        aCache = ACache.get(activity, "adDialog")
        val stateHeight = StatusBarUtil.getStatusBarHeight(activity)
        fl_top.setPadding(0, stateHeight, 0, 0)
        rlLeftBack.setOnClickListener(this)
        rlGoTop.setOnClickListener(this)
        lyAddress.setOnClickListener(this)
        lySearch.setOnClickListener(this)
        iv_qr.setOnClickListener(this)
        // The same header instance is kept so that every load path can stop the pull-to-refresh
        // animation through stopRefresh.
        bezierHeaderView = BezierHeaderView(context)
        studyRefreshView.setCustomHeaderView(bezierHeaderView)
        studyRefreshView.setInLifeIndexPage(true)
        studyRefreshView.setDampingCoefficient(3)
        rvInLifeIndex.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Beyond one screen, a scroll up of more than 5 px shows the go-top button and a
                // scroll down of more than 5 px hides it. Smaller moves leave it as it is, and
                // above the threshold it is always hidden.
                totalDy += dy
                startSearchViewAnim(totalDy)
                if (totalDy >= oneScreenContentHeight) {
                    if (dy < -5) {
                        setGoTopIconVisible(true, 0)
                    } else if (dy > 5) {
                        setGoTopIconVisible(false, 0)
                    }
                } else {
                    setGoTopIconVisible(false, 0)
                }
            }
        })
        studyRefreshView.setRefreshLoadListener(object : StudyRefreshView.OnRefreshLoadListener {
            // Loads the next recommendation page using the paging state that GuessLike left
            // behind.
            override fun onLoadMore() {
                GuessLikeMore()
            }

            // A user-picked address keeps its store and only reloads the page data. Any other
            // case, including an empty cache, goes through location again.
            override fun onRefresh() {
                val cacheAddressObject = InLifeAddressCacheUtil2.instance.currentCacheAddress2
                if (cacheAddressObject != null) {
                    if (cacheAddressObject!!.byUserSelected) {
                        getFixedData(sellerAccountId)
                    } else {
                        requestRuntimePermission()
                    }
                } else {
                    requestRuntimePermission()
                }
            }
        })
        // The adapter must be in place before any load path calls updateData on it.
        val linearLayoutManager = LinearLayoutManager(context)
        rvInLifeIndex?.layoutManager = linearLayoutManager
        adapter = InLifeIndexAdapter(requireContext(), this)
        rvInLifeIndex?.adapter = adapter
        //检查权限0同意-1拒绝
        if (checkSelfPermissions(needPermissions) == 0) {
            flDataPage.visibility = View.VISIBLE
            llLocationPermission.visibility = View.GONE
            permissionsucceeded()
            getShopId()
        } else if (shouldShowRequestPermissionRationales(needPermissions)) {
            //曾拒绝获取权限，定位失败，使用之前缓存的地址
            flDataPage.visibility = View.VISIBLE
            llLocationPermission.visibility = View.GONE
            permissionfail()
        } else {
            // Reached on first launch, or when the system will no longer show the request. It
            // shows the permission page, sizes viewTop to the status bar, and lets the button
            // request permission.
            flDataPage.visibility = View.GONE
            llLocationPermission.visibility = View.VISIBLE
            val stateHeight = DensityUtils.getStatusHeight(context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.height = stateHeight
            viewTop.layoutParams = layoutParams
            tvOpenLocationPermission.onClick {
                flDataPage.visibility = View.VISIBLE
                llLocationPermission.visibility = View.GONE
                requestRuntimePermission()
            }
        }
    }

    /**
     * Returns PERMISSION_DENIED (-1) at the first permission not granted; an empty array yields
     * PERMISSION_GRANTED.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkSelfPermissions(permissions: Array<String>): Int {
        for (per in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    per
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return PackageManager.PERMISSION_DENIED
            }
        }
        return PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the system would show a rationale for any of the permissions, which happens after
     * an earlier refusal.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun shouldShowRequestPermissionRationales(permissions: Array<String>): Boolean {
        for (per in permissions) {
            if (shouldShowRequestPermissionRationale(per)) {
                return true
            }
        }
        return false
    }

    /**
     * Goes straight to location when already granted; otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestRuntimePermission() {
        if (checkSelfPermissions(needPermissions) == 0) {
            permissionsucceeded()
        } else {
            requestPermissions(needPermissions, REQUEST_LOCATION_PERMISSION_CODE)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            // A single -1 (PERMISSION_DENIED) sends the fragment to the cached-address fallback.
            // An empty result array, which the platform delivers when the request is interrupted,
            // counts as success here.
            if (grantResults.contains(-1)) {
                permissionfail()
            } else {
                permissionsucceeded()
            }
        }
    }

    /**
     * Shows a loading dialog, then asks AMap for one position. Error code 0 builds the address as
     * province + city + POI name and verifies it. Any other code falls back to the cache. A null
     * location only closes the dialog.
     */
    private fun permissionsucceeded() {
        tvAddress?.text = getString(R.string.being_location)
        (activity as InLifeMainActivity).showCustomDialog(R.string.being_location)
        LogUtils.i("获取权限-")
        AMapLocationUtil.getInstance()
            .getCurrentLocation(object : AMapLocationUtil.GetLocationListener {
                override fun onGetLocation(aMapLocation: AMapLocation?) {
                    (activity as InLifeMainActivity).dismissCustomDialog()
                    if (aMapLocation != null) {
                        if (aMapLocation.errorCode == 0) {
                            val address = aMapLocation.province + aMapLocation.city + aMapLocation.poiName
                            val poiName=aMapLocation.poiName
                            checkAddress(address,poiName, aMapLocation!!.longitude, aMapLocation!!.latitude,false)
                        } else {
                            permissionfail()
                        }
                    }
                }
            })
    }

    /**
     * Reuses the second cache when it exists. Otherwise it verifies a placeholder with coordinates
     * 0.0. saveAddress never caches a longitude of 0.0, so the placeholder is never stored.
     */
    private fun permissionfail() {
        val cacheAddressObject2 = InLifeAddressCacheUtil2.instance.currentCacheAddress2
        LogUtils.i("000-"+cacheAddressObject2?.address)
        if (cacheAddressObject2 != null) {
            checkAddress(
                cacheAddressObject2.takeAddress,
                cacheAddressObject2.address.toString(),
                cacheAddressObject2.longitude,
                cacheAddressObject2.latitude,
                false
            )
            LogUtils.i("111-"+cacheAddressObject2!!.address+cacheAddressObject2!!.longitude+
                    cacheAddressObject2!!.latitude)
        } else {
            checkAddress("","定位失败", 0.0, 0.0,false)
        }
    }

    /**
     * Only onResult is overridden, so the page load continues only from a successful verify
     * response. Both branches differ solely in passing isCreateAddress as isRange.
     */
    private fun checkAddress(address: String,poiName:String, longitude: Double, latitude: Double,byUserSelected:Boolean) {
        InLifeAddressManager.manager
            .verifyAddress(
                longitude,
                latitude,
                "",
                object : HttpPostAdapterListener<VerifyAddressInfo>() {
                    override fun onResult(statusCode: Int, result: HttpResult<VerifyAddressInfo>?) {
                        val verifyAddressInfo = result!!.jsonResult.data
                        if (verifyAddressInfo.isCreateAddress) {
                            getData(address,poiName, longitude, latitude, verifyAddressInfo.sellerAccountId,true,byUserSelected,verifyAddressInfo.sellerName)
                        } else {
                            getData(address,poiName, longitude, latitude, verifyAddressInfo.sellerAccountId,false,byUserSelected,verifyAddressInfo.sellerName)
                        }
                    }
                })
    }

    /** 获取首页数据 */
    private fun getData(address: String,poiName: String, longitude: Double, latitude: Double, sellerAccountId: String?,isRange: Boolean,byUserSelected:Boolean,sellerName:String) {

        // Must run first, because the notice, seckill and index requests started by getFixedData
        // read the isRange field.
        setFw(isRange)
        //外卖上传的地址
        YTXStorage.setStringValue("takeAddress", address)

        // The first cache's sellerAccountId is the one GuessLikeMore, adDialog and onJumpGoodsList
        // read later.
        InLifeAddressCacheUtil.instance.saveCacheAddress(CacheAddress(address,poiName,"", longitude, latitude,false,sellerAccountId))
        // Also decides whether the store/mode switch popup appears, and whether red bags are
        // claimed.
        saveAddress(address,poiName, longitude, latitude, byUserSelected, sellerAccountId.toString(),sellerName,isRange)
        LogUtils.i("222"+address+"-"+poiName+"-"+longitude+"-"+latitude)
        // An empty POI name shows the failure text in the address bar instead of a blank.
        tvAddress?.text = if(poiName.isEmpty()) "定位失败" else poiName
        // Passes the verified seller, while the sellerAccountId field keeps whatever getShopId
        // set.
        getFixedData(sellerAccountId)
    }

    /*选取配送范围内的第一个门店*/
    private fun getShopId()
    {
        // Returns at once when the fragment is detached. The same check is repeated inside the
        // callback, because the fragment may detach while the request is in flight.
        if(activity==null){
            return
        }
        // Sends a fixed code argument and takes the first entry of the returned distribution scope
        // list.
        InLifeAddressManager.manager.getSallershopInfo("029",object:HttpPostAdapterListener<InLifeMapNearStoreInfo>(){
            override fun onResult(statusCode: Int, result: HttpResult<InLifeMapNearStoreInfo>?) {
                if(activity==null){
                    return
                }
                val distributionScopeList = result!!.jsonResult.data.distributionScopeList
                // A null or empty list leaves sellerAccountId unchanged, and no data is loaded
                // from this path.
                if(!distributionScopeList.isNullOrEmpty()){
                    // Takes the first store in the list.
                    this@InLifeIndexFragment.sellerAccountId = distributionScopeList[0].sellerAccountId
                    getFixedData(this@InLifeIndexFragment.sellerAccountId)
                    tvIndexNullMessage?.visibility = View.GONE
                }
            }
        })
    }

    /** 获取公告+秒杀+首页 */
    private fun getFixedData(sellerAccountId: String?) {
        // With no seller, nothing loads, and the refresh header is stopped so the pull-to-refresh
        // does not stay spinning.
        if (sellerAccountId != null) {
            getNotice(sellerAccountId)
        } else {
            bezierHeaderView?.stopRefresh(studyRefreshView)
        }
    }

    /** 获取公告 */
    private fun getNotice(sellerAccountId: String) {
        // Notice, seckill and index run one after another. Each step continues on success, on an
        // other-result and on failure, so a failed notice or seckill call still lets the index
        // load.
        IndexManager.manager.getIndexNoticeList(sellerAccountId,isRange,
            object : HttpPostAdapterListener<NoticeBean>() {
                override fun onResult(statusCode: Int, result: HttpResult<NoticeBean>) {
                    val noticeData = result.jsonResult.data
                    // The old list object is emptied before the field is pointed at the server's
                    // list, so no one keeps a stale copy.
                    noticeList.clear()
                    noticeList = noticeData?.list!!
                    getSeckill(sellerAccountId)
                }

                override fun onOtherResult(result: HttpResult<NoticeBean>?) {
                    super.onOtherResult(result)
                    getSeckill(sellerAccountId)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<NoticeBean>?) {
                    super.onFailResult(statusCode, result)
                    getSeckill(sellerAccountId)
                }
            })
    }

    /**
     * Replaced only by a successful seckill response, so after a failed call getindex still uses
     * the previous value.
     */
    var dataVo: IndexSeckillBean.DataVo? = null

    /** 获取秒杀 */
    private fun getSeckill(sellerAccountId: String) {
        IndexManager.manager.getIndexSeckill(sellerAccountId,isRange,
            object : HttpPostAdapterListener<IndexSeckillBean>() {
                override fun onResult(statusCode: Int, result: HttpResult<IndexSeckillBean>) {
                    val seckillData = result.jsonResult.data
                    dataVo = seckillData.dataVo
                    getindex(sellerAccountId)
                }

                override fun onOtherResult(result: HttpResult<IndexSeckillBean>?) {
                    super.onOtherResult(result)
                    getindex(sellerAccountId)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<IndexSeckillBean>?) {
                    super.onFailResult(statusCode, result)
                    getindex(sellerAccountId)
                }
            })
    }

    /**
     * Holds the models given to the adapter. getindex rebuilds it, GuessLike appends the
     * recommendation model, GuessLikeMore grows that model, and updateCar rewrites item counts in
     * place.
     */
    var indexData: MutableList<CustomInLifeIndexModel> =
        mutableListOf()

    /** 获取首页数据 */
    private fun getindex(sellerAccountId: String?) {
        if (sellerAccountId != null) {
            IndexManager.manager.getIndexInfo(sellerAccountId,isRange,object :
                HttpPostAdapterListener<InLifeIndexData>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeIndexData>?) {
                    // This one response code shows a maintenance message, yet the data below is
                    // still parsed; any other code hides the message.
                    if(result!!.jsonResult.code=="Y197001-00420"){
                        showNullMessage("当前门店首页维护中")
                    }else{
                        tvIndexNullMessage?.visibility = View.GONE
                    }

                    val indexData = result.jsonResult.data
                    /*重置*/
                    this@InLifeIndexFragment.indexData = mutableListOf()
                    val appPages = indexData.appPage!!
                    appPages.forEach {
                        // An entry whose convertParameters parse to a JSON object with no keys is
                        // skipped. A module is kept only if its prototype id chooses a style.
                        // Unknown ids, and notice or seckill modules with no data, keep modelStyle
                        // 0 and are dropped at the check below.
                        val jsonObject =
                            JSONObject(it.convertParameters)
                        if (jsonObject.keys().hasNext()) {//选出有配置的模块
                            val model = CustomInLifeIndexModel()
                            when (it.appWidgetPrototypeId) {
                                "3" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_CAROUSEL
                                    model.childThree = it.childThree
                                }
                                "6" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_TWO_BANNER
                                    model.childSix = it.childSix
                                }
                                "7" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_TODAY_RECOMMEND
                                    model.childSeven = it.childSeven
                                }
                                "8" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_HORIZONTAL_SLIDE
                                    model.childEight = it.childEight
                                }
                                "10" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_CATEGORY
                                    model.childTen = it.childTen
                                }
                                "11" -> {
                                    // Uses the list set by getNotice earlier in the chain. For
                                    // example, id "11" with no notices adds nothing.
                                    if (noticeList.isNotEmpty()) {
                                        model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_NOTICE
                                        val child = InLifeIndexData.ChildNotice()
                                        child.item = noticeList
                                        model.notice = child
                                    }
                                }
                                "12" -> {
                                    model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_TOPIC
                                    model.topic = it.childTopic
                                }
                                "13" -> {
                                    if (dataVo != null) {
                                        model.modelStyle = InLifeIndexAdapter.MODEL_STYLE_SECKILL
                                        val child = InLifeIndexData.ChildSeckill()
                                        child.item = dataVo
                                        model.seckill = child
                                    }
                                }
                            }
                            if (model.modelStyle != 0) {
                                this@InLifeIndexFragment.indexData.add(model)
                            }
                        }
                    }
                    // The view is gone after onDestroyView, so the callback stops here without
                    // touching the list or the header.
                    if (rvInLifeIndex == null) {
                        return
                    }
                    // Changing adapter data while RecyclerView computes layout is not allowed, so
                    // the update is posted to run after the current pass.
                    if (rvInLifeIndex.isComputingLayout()) {
                        rvInLifeIndex.post(Runnable { adapter?.updateData(this@InLifeIndexFragment.indexData) })
                    } else {
                        adapter?.updateData(this@InLifeIndexFragment.indexData)
                    }
                    bezierHeaderView?.stopRefresh(studyRefreshView)
                    // Starts the cart-count sync through getCarData before the recommendations are
                    // requested. The recommendation model is appended after these modules.
                    EventBus.getDefault().post(MapCarItemNum(sellerAccountId))
                    GuessLike(sellerAccountId)
                }

                override fun onOtherResult(result: HttpResult<InLifeIndexData>?) {
                    super.onOtherResult(result)
                    bezierHeaderView?.stopRefresh(studyRefreshView)
                    val message = result!!.jsonResult.message
                    // Shows the server's message in place of the page.
                    showNullMessage(message)
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<InLifeIndexData>?) {
                    super.onFailResult(statusCode, result)
                    bezierHeaderView?.stopRefresh(studyRefreshView)
                    ToastUtil.getInstance().showToast("网络请求失败")
                }
            })
        }
    }

    private fun showNullMessage(message: String) {
        tvIndexNullMessage?.text = "$message"
        tvIndexNullMessage?.visibility = View.VISIBLE
    }

    private var guessModel: CustomInLifeIndexModel = CustomInLifeIndexModel()

    /** 为你推荐 */
    private fun GuessLike(sellerAccountId: String) {
        // Always asks for page "1" with an empty order. It sets pageNum to 2 and keeps the
        // returned orderBy and hasNextPage for GuessLikeMore. Its model goes to the end of
        // indexData, which is where GuessLikeMore looks for it.
        SearchManager.manager.guess(
            sellerAccountId,
            "1",
            "",
            object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeGuessGoodListInfo>?) {
                    pageNum = 2
                    val guessData = result!!.jsonResult.data
                    val page = guessData.page
                    canLoadMore = page.hasNextPage
                    orderBy = page.orderBy
                    guessModel = CustomInLifeIndexModel()
                    guessModel.modelStyle = InLifeIndexAdapter.MODEL_STYLE_GUESS
                    val child = newChildGuess()
                    child.item = page.list!!
                    guessModel.guess = child
                    indexData.add(guessModel)

                    if (rvInLifeIndex.isComputingLayout()) {
                        rvInLifeIndex.post(Runnable { adapter?.updateData(indexData) })
                    } else {
                        adapter?.updateData(indexData)
                    }
                    bezierHeaderView?.stopRefresh(studyRefreshView)
                    EventBus.getDefault().post(MapCarItemNum(sellerAccountId))
                }
            })
    }

    /**
     * Next recommendation page to request. GuessLike sets it to 2 and each accepted load-more adds
     * 1.
     */
    private var pageNum = 2
    private var orderBy = ""
    /**
     * The flag is checked only after a load-more response returns. For example, if page 1 reports
     * no next page, the next load-more still requests page 2 but discards it and shows the no-more
     * toast.
     */
    private var canLoadMore = true
    /**
     * Takes the seller from the first address cache, and makes no request when that seller is
     * null.
     */
    private fun GuessLikeMore() {
        val cacheAddressObject = InLifeAddressCacheUtil.instance.currentCacheAddress
        val sellerAccountId = cacheAddressObject?.sellerAccountId
        if (sellerAccountId != null) {
            SearchManager.manager.guess(
                sellerAccountId,
                "${pageNum}",
                orderBy,
                object : HttpPostAdapterListener<InLifeGuessGoodListInfo>() {
                    override fun onResult(
                        statusCode: Int,
                        result: HttpResult<InLifeGuessGoodListInfo>?
                    ) {
                        val guessData = result!!.jsonResult.data
                        val page = guessData.page
                        if (canLoadMore) {
                            canLoadMore = page.hasNextPage
                            pageNum++
                            if (indexData.last().modelStyle == InLifeIndexAdapter.MODEL_STYLE_GUESS) {
                                indexData.last().guess.item.addAll(page.list)
                            }

                            // Posted for the same reason as in getindex.
                            if (rvInLifeIndex.isComputingLayout()) {
                                rvInLifeIndex.post(Runnable { adapter?.updateData(indexData) })
                            } else {
                                adapter?.updateData(indexData)
                            }

                            EventBus.getDefault().post(MapCarItemNum(sellerAccountId))
                            studyRefreshView.stopLoadMore(false)
                        } else {
                            studyRefreshView.stopLoadMore(false)
                            ToastUtils.showMessage("没有更多了")
                        }
                    }
                })
        }
    }


    /**
     * Re-checks permission on return from the app settings, relocates on return from the GPS
     * settings, and handles the address picker and the login started for red bags.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            OPEN_APP_DETAIL_CODE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestRuntimePermission()
                }
            }
            OPEN_GPS_SERVICE -> {
                permissionsucceeded()
            }
            OPEN_CHOOSE_ADDRESS -> {
                // Accepts a custom result code 4321 or RESULT_OK (-1). The address is built like
                // the located one and verified with byUserSelected = true, so a later
                // pull-to-refresh keeps this store instead of relocating.
                if (resultCode == 4321 || resultCode == -1) {
                    val addressObject =
                        data?.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel?
                    if (addressObject != null) {
                        val address = addressObject.province + addressObject.city + addressObject.poiName
                        val poiName=addressObject?.poiName.toString()
                        checkAddress(address,poiName, addressObject!!.longitude!!.toDouble(), addressObject!!.latitude!!.toDouble(),true)
                    }
                }
            }
            REQUEST_CODE_LOGIN_RED_BAG -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the flag before the retry makes the server's notAvailable or failure
                    // message visible for this attempt.
                    isShowRedBagReceivedTip = true
                    autoReceiveRedBag(isRange)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        when (v) {
            rlLeftBack -> {
                (context as Activity).finish()
            }
            rlGoTop -> {
                // Resetting totalDy lets the search-bar animation and the go-top threshold measure
                // from the top again.
                rvInLifeIndex.scrollToPosition(0)
                totalDy = 0
            }
            lySearch -> {
                val intent = Intent(context, SearchGoodsActivity::class.java)
                startActivity(intent)
            }
            iv_qr -> {
              // A login status of "1" means logged in. Otherwise the login screen opens and its
              // result is ignored, so the QR page does not open after logging in.
              if (DataUtil.getLoginStatus().toString() == "1") {
                  val intent = Intent(context, PromotionQrActivity::class.java)
                  startActivity(intent)
              } else {
                  val intent = Intent(context, LoginActivity::class.java)
                  RxActivityResult.on(context as? Activity)
                      .startIntent(intent)
                      .subscribe { }
              }
            }
            lyAddress -> {
                val intent = Intent(context, InLifeMainChooseAddressActivity::class.java)
                startActivityForResult(intent, OPEN_CHOOSE_ADDRESS)
            }
        }
    }

    /*判断作用范围*/
    var isRange=false
    /**
     * Keeps the flag for this fragment's requests and also stores it under "isRange" for readers
     * outside this class.
     */
    private fun setFw(b: Boolean) {
        isRange=b
        YTXStorage.setBooleanValue("isRange", b)
    }

    var isAnimWorking = false
    /**
     * The one animator that moves the go-top button; any running one is cancelled before a new one
     * replaces it.
     */
    var anim: ObjectAnimator? = null
    /**
     * The button's tag records the target state: "1" means shown and null means hidden. The tag is
     * set when the animation starts, so a repeat request for the same state during the 300 ms
     * animation returns early. Showing moves the button from 0 to −75 dp, and hiding moves it
     * back.
     */
    private fun setGoTopIconVisible(visible: Boolean, delay: Long) {
        if (visible) {//show
            if (rlGoTop.tag != null) {//已显示
                return
            }
            anim?.cancel()
            anim = ObjectAnimator.ofFloat(
                rlGoTop,
                "translationY",
                0f,
                -DensityUtil.getInstance().dip2px(75f).toFloat()
            )
        } else {//hide
            if (rlGoTop.tag == null) {//已隐藏
                return
            }
            anim?.cancel()
            anim = ObjectAnimator.ofFloat(
                rlGoTop,
                "translationY",
                -DensityUtil.getInstance().dip2px(75f).toFloat(),
                0f
            )
        }
        anim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                isAnimWorking = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                isAnimWorking = false
            }

            override fun onAnimationStart(animation: Animator?) {
                isAnimWorking = true
                if (visible) {//show
                    rlGoTop?.tag = "1"
                } else {//hide
                    rlGoTop?.tag = null
                }
            }
        })
        anim?.duration = 300
        anim?.startDelay = delay
        anim?.start()
    }

    /** 随滚动距离收起地址栏、调整搜索栏 */
    private fun startSearchViewAnim(totalDy: Int) {
        // When the middle of three values is a peak or trough, or all three are equal, the frame
        // is skipped. For example, 100, 120, 110 means the direction turned at 120, so the frame
        // is skipped.
        lastTotalDy.add(totalDy)
        if (lastTotalDy.size > 3) {
            lastTotalDy.removeAt(0)
            // 滚动方向发生变化时不处理
            if (lastTotalDy[0] >= lastTotalDy[1] && lastTotalDy[2] >= lastTotalDy[1]) {
                return
            }
            if (lastTotalDy[0] <= lastTotalDy[1] && lastTotalDy[2] <= lastTotalDy[1]) {
                return
            }
        }
        val layoutParams = lySearch?.layoutParams as FrameLayout.LayoutParams
        // One sixth of the scroll shrinks the margins, down to a floor of 6 dp. At density 3,
        // totalDy 300 gives offset 50, top margin 135 − 50 = 85 px and bottom margin 18 px. The
        // address-bar alpha is then (85 − 18) / 117 ≈ 0.57, fading from 1 to 0 as the top margin
        // goes from 45 dp to 6 dp.
        val offset = totalDy / 6
        layoutParams.topMargin = Math.max(
            DensityUtil.getInstance().dip2px(45f) - offset,
            DensityUtil.getInstance().dip2px(6f)
        )
        layoutParams.bottomMargin = Math.max(
            DensityUtil.getInstance().dip2px(10f) - offset,
            DensityUtil.getInstance().dip2px(6f)
        )
        lyAddress?.alpha = (layoutParams.topMargin - DensityUtil.getInstance().dip2px(6f)).toFloat() /
                DensityUtil.getInstance().dip2px(39f)
        lySearch?.layoutParams = layoutParams
        // Past 100 px the top bar becomes white and the QR and search icons switch to variants for
        // a light background.
        if (totalDy >= 100) {
            fl_top?.setBackgroundResource(com.belromex.inlife.R.color.white)
            iv_qr?.setBackgroundResource(R.mipmap.qr_green)
            ll_search?.setBackgroundResource(R.drawable.shap_corners_search_border)
        } else {
            fl_top?.setBackgroundResource(com.belromex.inlife.R.color.transparent)
            iv_qr?.setBackgroundResource(R.mipmap.qr_white)
            ll_search?.setBackgroundResource(R.drawable.shap_corners_search)
        }
    }

    override fun onJumpAppLive() {
    }

    /**
     * Reloads the notice, seckill and index chain when a seckill on the page ends, using the
     * sellerAccountId field.
     */
    override fun onSeckillFInish() {
        getFixedData(sellerAccountId)
    }

    /**
     * The server code picks the outcome. notLogin shows the advert dialog; notAvailable shows a
     * toast only when the tip flag is set; failure does both. Any other code with batches opens
     * RedDialogView, whose button collects every batch code and passes them to onNext. The tip
     * flag is cleared after every response.
     */
    private fun autoReceiveRedBag(isRange: Boolean) {
        IndexManager.manager.autoReceiveRedBag(object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
            override fun onResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                val code = result!!.jsonResult.code
                val msg = result.jsonResult.message
                when (code) {
                    "notLogin" -> {
                        adDialog(isRange)
                    }
                    "notAvailable" -> {
                        if (isShowRedBagReceivedTip) {
                            ToastUtil.getInstance().showToast(msg)
                        }
                    }
                    "failure" -> {
                        if (isShowRedBagReceivedTip) {
                            ToastUtil.getInstance().showToast(msg)
                        }
                        adDialog(isRange)
                    }
                    else -> {
                        val data = result.jsonResult.data
                        val list = data.redBagBatches
                        if(list!=null)
                        {
                            if (list.isNotEmpty()) {
                                val popupWindow = RedDialogView(context!!, list)
                                popupWindow.setClick( View.OnClickListener {
                                    val buffer = mutableListOf<String>()
                                    list.forEach {
                                        buffer.add(it.batchCode)
                                    }
                                    popupWindow.dismiss()
                                    onNext(buffer)
                                })
                                popupWindow.showPopupWindow()
                            }
                        }
                    }
                }
                isShowRedBagReceivedTip = false
            }

        })
    }

    /**
     * Set only when the login started for red bags returns OK, so server messages appear only for
     * that retry.
     */
    var isShowRedBagReceivedTip = false
    /**
     * Marks each dialog already recorded in the cache as shown, then picks the last one not shown,
     * or the first dialog when nothing is cached. For example, with dialogs A, B and C and cache
     * {A: true}, C is chosen. When every dialog is already recorded, nothing appears.
     */
    private fun adDialog(isRange: Boolean) {
        try {
            val cacheAddress = InLifeAddressCacheUtil.instance.currentCacheAddress
            val sellerAccountId = cacheAddress?.sellerAccountId
            if (sellerAccountId != null) {
                SearchManager.manager.dialog(
                    sellerAccountId,isRange,
                    object : HttpPostAdapterListener<IndexDialogBean>() {
                        override fun onResult(statusCode: Int, result: HttpResult<IndexDialogBean>?) {
                            val dialog = result?.jsonResult?.data?.dialog
                            var selectDialog: IndexDialogBean.Dialog? = null
                            if (!dialog.isNullOrEmpty()) {
                                var isCache = false
                                val adDialog = aCache?.getAsString("adDialog")
                                var map: MutableMap<String, Boolean> = mutableMapOf()
                                if (adDialog != null) {
                                    // Gson reads the stored JSON into a map that accumulates every
                                    // id shown until the cache entry expires.
                                    map = Gson().fromJson(adDialog, Map::class.java) as MutableMap<String, Boolean>
                                    dialog.forEach {
                                        if (map[it.id] == true) {
                                            it.isShow = true
                                        }
                                    }
                                    dialog.forEach {
                                        if (!it.isShow) {
                                            selectDialog = it
                                        }
                                    }
                                    if (selectDialog != null) {
                                        isCache = true
                                    }
                                } else {
                                    selectDialog = dialog[0]
                                    isCache = true
                                }
                                if (isCache) {
                                    // The cache entry lives for the seconds left until the time
                                    // TimeUtils.getTimesTomorrowMorning() returns. For example, a target 90
                                    // 000 ms ahead gives j = 90000 and i = 90, so every id in the
                                    // map stays suppressed for 90 seconds.
                                    val j = TimeUtils.getTimesTomorrowMorning() - System.currentTimeMillis()
                                    val i = j / 1000
                                    map[selectDialog?.id.toString()] = true
                                    aCache?.put("adDialog", Gson().toJson(map), i.toInt())
                                    // The popup is created once and reused, with only its image
                                    // and button action replaced on each showing.
                                    if (indexDialogView == null) {
                                        indexDialogView = IndexDialogView(activity)
                                    }
                                    indexDialogView?.setImg(selectDialog?.image)
                                    indexDialogView?.setOkClick(View.OnClickListener {
                                        /*type 1-分类，2-专题，其他-商品*/
                                        when (selectDialog?.type) {
                                            1 -> onJumpGoodsList(selectDialog?.refId,selectDialog?.path)
                                            2 -> onJumpTopic(selectDialog?.refId)
                                            else -> onJumpItem(selectDialog?.refId)
                                        }
                                        indexDialogView?.dismiss()
                                    })
                                    indexDialogView?.showPopupWindow()
                                }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
        }
    }

    var startView: View? = null
    var itemId: String? = null
    /**
     * The item and start view are stored so that httpAddToCart can still use them after a login
     * round-trip. The add happens at once when logged in, or only when the login screen returns
     * RESULT_OK.
     */
    override fun addToCart(itemId: String?, view: View) {
        this.itemId = itemId
        this.startView = view
        if (DataUtil.getLoginStatus().toString() == "1") {
            httpAddToCart()

        } else {
            val intent = Intent(context, LoginActivity::class.java)
            RxActivityResult.on(context as? Activity)
                .startIntent(intent)
                .subscribe { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        httpAddToCart()
                    }
                }
        }
    }

    /**
     * A null or empty id opens nothing; the topic and URL jumps below follow the same rule.
     */
    override fun onJumpItem(key: String?) {
        if (!key.isNullOrEmpty()) {
            val intent = Intent(context, InlifeGoodsDetailActivity::class.java)
            intent.putExtra("item_id",key)
            startActivity(intent)
        }
    }

    override fun onJumpGroup(key:Int) {
        val intent = Intent(context, GroupBuyActivity::class.java)
        intent.putExtra("type",key)
        startActivity(intent)
    }

    override fun onJumpSeckinll() {
        startActivity(Intent(context, SeckillActivity::class.java))
    }

    override fun onJumpTopic(key:String?) {
        if (!key.isNullOrEmpty()) {
            val intent = Intent(context, SpecialActivity::class.java)
            intent.putExtra("topic_id",key)
            startActivity(intent)
        }
    }

    override fun onJumpUrl(key:String?) {
        if (!key.isNullOrEmpty()) {
            val intent = Intent(context, UrlActivity::class.java)
            intent.putExtra("url",key)
            startActivity(intent)
        }
    }

    /**
     * Needs both a key and a cached seller. It fetches the top-level categories, finds the one to
     * preselect, and opens the category list with the full list and the selected positions.
     */
    override fun onJumpGoodsList(key:String?,path:String?) {
        var categoryId = key
        val cacheAddressObject = InLifeAddressCacheUtil.instance.currentCacheAddress
        val sellerAccountId = cacheAddressObject?.sellerAccountId
        if (!key.isNullOrEmpty() && sellerAccountId != null) {
            (activity as InLifeMainActivity).showCustomDialog(R.string.load)
            try {
                CategoryManager.manager.getCategoryList(sellerAccountId,"0",object : HttpPostAdapterListener<CategoryResponse>() {
                    override fun onResult(statusCode: Int, result: HttpResult<CategoryResponse>?) {
                        (activity as InLifeMainActivity).dismissCustomDialog()
                        val data = result!!.jsonResult.data
                        val list = data.list
                        LogUtils.i("1111--$key 2222--$path")
                        val datas = path?.split(",")
                        var startPosition = 0
                        var position = 0
                        // A path with one comma-separated part means the key is a top-level id.
                        // That category and the first one are marked selected, its first child
                        // becomes categoryId, and position stays 0.
                        if (datas != null && datas.size == 1) {
                            for (index in 0 until list.size) {
                                if (key == list[index].id) {
                                    list[index].isSelected = true
                                    list[0].isSelected = true
                                    categoryId = list[index].subList[0]?.id
                                    startPosition = index
                                    break
                                }
                            }
                        } else {
                            // Otherwise a child whose path equals the given one is searched. The
                            // break only ends the inner loop, so a later match overwrites an
                            // earlier one. For example, path "12,34" at child 1 of category 2
                            // gives startPosition 2 and position 1. With no match, categoryId
                            // stays the key and both positions stay 0.
                            for (index in 0 until list.size) {
                                val itemSubList = list[index].subList
                                for (index1 in 0 until itemSubList.size) {
                                    if (itemSubList[index1].path == path) {
                                        list[index].isSelected = true
                                        itemSubList[index1].isSelected = true
                                        categoryId = itemSubList[index1]?.id
                                        startPosition = index
                                        position = index1
                                        break
                                    }
                                }
                            }
                        }
                        LogUtils.i("333--$startPosition 444--$position")

                        val intent = Intent(context, GoodsSortListActivity::class.java)
                        intent.putExtra("category_id",categoryId)
                        intent.putExtra("topData",list)
                        intent.putExtra("position",position)
                        intent.putExtra("currentSelectPosition",startPosition)
                        startActivity(intent)
                    }

                    override fun onFailResult(statusCode: Int, result: HttpResult<CategoryResponse>?) {
                        super.onFailResult(statusCode, result)
                        (activity as InLifeMainActivity).dismissCustomDialog()
                    }

                    override fun onOtherResult(result: HttpResult<CategoryResponse>?) {
                        super.onOtherResult(result)
                        (activity as InLifeMainActivity).dismissCustomDialog()
                    }
                })
            } catch (e: Exception) {
            }
        }
    }

    override fun onJumpLive() {
        startActivity(Intent(context, LivingActivity::class.java))
    }

    override fun onJumpNotice(key:String) {
        LogUtils.i("公告--$key")
        val intent = Intent(context, NoticeDetailActivity::class.java)
        intent.putExtra("id",key)
        startActivity(intent)
    }

    /**
     * When logged in, the given batches are claimed and the returned ones are shown in
     * RedDialogView2, whose button opens the red-bag list. When logged out, it opens the login
     * screen; onActivityResult then reruns autoReceiveRedBag rather than calling this method
     * again.
     */
    fun onNext(batchs: List<String>) {
        if (DataUtil.getLoginStatus().toString() == "1") {
            (activity as InLifeMainActivity).showCustomDialog("正在领取")
            IndexManager.manager.receiveAllRedBag(batchs, object : HttpPostAdapterListener<RedPacketAutoReceiveData>() {
                override fun onResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                    (activity as InLifeMainActivity).dismissCustomDialog()
                    val data = result?.jsonResult?.data
                    val list = data?.redBagBatches
                    if(list!=null)
                    {
                        if (list.isNotEmpty()) {
                            val popupWindow = RedDialogView2(context!!, list)
                            popupWindow.setClick( View.OnClickListener {
                                startActivity(Intent(activity, InLifeRedBagActivity::class.java))
                                popupWindow.dismiss()
                            })
                            popupWindow.showPopupWindow()
                        }
                    }
                }

                override fun onOtherResult(result: HttpResult<RedPacketAutoReceiveData>?) {
                    super.onOtherResult(result)
                    (activity as InLifeMainActivity).dismissCustomDialog()
                }

                override fun onFailResult(statusCode: Int, result: HttpResult<RedPacketAutoReceiveData>?) {
                    super.onFailResult(statusCode, result)
                    (activity as InLifeMainActivity).dismissCustomDialog()
                }
            })
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_LOGIN_RED_BAG)
            requireActivity().overridePendingTransition(R.anim.out_downtoup, R.anim.in_downtoup)
        }
    }



    /**
     * Stops AMap positioning so no location callback reaches a destroyed view, and drops the
     * adapter.
     */
    override fun onDestroyView() {
        AMapLocationUtil.getInstance().stopLocation()
        adapter = null
        super.onDestroyView()
    }

    /**
     * Pairs with the registration in getLayoutId.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * msg is 0 when the range mode changed and 1 when the seller changed. The popup is built only
     * on the first call, so later calls show the title, message and seller from that first call.
     * Its button is set after it is shown.
     */
    private fun showDialog(isRange: Boolean,sellerName:String,msg:Int) {
        var title = ""
        var btnStr = ""
        if (isRange) {
            title = "【骑手配送】"
            btnStr = "直邮到家"
        } else {
            title = "【直邮到家】"
            btnStr = "骑手配送"
        }
        if (switchPopupView == null) {
            switchPopupView = SwitchPopupView(activity, title, msg, sellerName, btnStr)
        }
        switchPopupView?.setBackground(0)
        switchPopupView?.showPopupWindow()
        switchPopupView?.setClick(View.OnClickListener {
            // Runs before dismiss, so it reloads the page from the cached address while that cache
            // still holds the earlier value. On first entry it then claims red bags with the
            // opposite range flag.
            permissionfail()
            if (isFirstEnterInlife) {
                autoReceiveRedBag(!isRange)
                isFirstEnterInlife = false
            }
            switchPopupView?.dismiss()
        })
    }

    /**
     * An UpdataAddress event is verified as a user choice, exactly like an address returned from
     * the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuc(addressObj:UpdataAddress)
    {
        val takeAddress = addressObj.takeAddress
        val poiName= addressObj.poiName.toString()
        checkAddress(takeAddress,poiName, addressObj.longitude!!, addressObj.latitude!!, true)
    }

    /**
     * Only the first result is compared with the cached address. A change of range mode or seller
     * opens the switch popup and defers saving to its dismissal; a match saves at once and may
     * claim red bags. Results without a cached address, and all later results, are saved directly.
     * A longitude of 0.0 is never saved.
     */
    fun saveAddress(
        address: String,
        poiName:String,
        longitude: Double,
        latitude: Double,
        byUserSelected:Boolean,
        sellerAccountId: String,
        sellerName:String,
        isRange:Boolean
    ) {
        LogUtils.i("1--$isRange")
        if(isFirstAddressResult)
        {
            isFirstAddressResult=false
            val cacheAddressObject2 = InLifeAddressCacheUtil2.instance.currentCacheAddress2
            if(cacheAddressObject2!=null)
            {
                if (cacheAddressObject2.isRange != isRange) {
                    showDialog(isRange,cacheAddressObject2.sellerName,0)
                }else if(cacheAddressObject2.sellerAccountId!=sellerAccountId){
                    showDialog(isRange,cacheAddressObject2.sellerName,1)
                }
                else{
                    if (longitude != 0.0){
                        InLifeAddressCacheUtil2.instance.saveCacheAddress2(CacheAddress2(poiName, longitude, latitude,byUserSelected,sellerAccountId,isRange,sellerName,address))
                    }
                    if (isFirstEnterInlife) {
                        autoReceiveRedBag(isRange)
                        isFirstEnterInlife = false
                    }
                }
                // Set whenever a cached address existed. When no popup was ever built,
                // switchPopupView is null and this does nothing.
                switchPopupView?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        if (longitude != 0.0){
                            InLifeAddressCacheUtil2.instance.saveCacheAddress2(CacheAddress2(poiName, longitude, latitude,byUserSelected,sellerAccountId,isRange,sellerName,address))
                        }
                    }
                })
            }else if (longitude != 0.0){
                InLifeAddressCacheUtil2.instance.saveCacheAddress2(CacheAddress2(poiName, longitude, latitude,byUserSelected,sellerAccountId,isRange,sellerName,address))
            }

        }else{
            if (longitude != 0.0){
                InLifeAddressCacheUtil2.instance.saveCacheAddress2(CacheAddress2(poiName, longitude, latitude,byUserSelected,sellerAccountId,isRange,sellerName,address))
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addItemCar(item:AddCarItemNum) {
        // Cart counts are keyed by the sellerAccountId field followed by the item id. getCarData
        // and updateCar build the same key, and a null field makes the prefix "null".
        CarNumStorage.addCarNum(sellerAccountId+item.message)
        EventBus.getDefault().post(CarItemNum(sellerAccountId))
    }

    /**
     * When logged in, it rebuilds the count map from the valid lines, the cart lines inside
     * reduces and the disabled lines, and sums every number. For example, valid A×2 plus disabled
     * B×1 gives two keys and a size of 3. A repeated item id overwrites its map entry, but both
     * numbers still add to size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCarData(itemId: MapCarItemNum) {
        if (DataUtil.getLoginStatus().toString() == "1") {
            InLifeShopManager.INSTANCE.shopCart(itemId.message,object : HttpPostAdapterListener<InLifeCartInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<InLifeCartInfo>) {
                    val date = result.jsonResult.data

                    val carMap = hashMapOf<String, Long>()
                    var size = 0
                    if (date.valid != null) {
                        date.valid.forEach {
                            carMap.put(sellerAccountId+it.itemId, it.number.toLong())
                            size += it.number
                        }
                    }
                    if (date.reduces != null) {
                        date.reduces.forEach {
                            if (it.cartLineVOList != null) {
                                it.cartLineVOList.forEach {
                                    carMap.put(sellerAccountId+it.itemId, it.number.toLong())
                                    size += it.number
                                }
                            }
                        }
                    }
                    if (date.disabled != null) {
                        date.disabled.forEach {
                            carMap.put(sellerAccountId+it.itemId, it.number.toLong())
                            size += it.number
                        }
                    }

                    CarNumStorage.setCarMap(carMap)
                    // The empty CarItemNum makes updateCar push the new counts into the list, and
                    // CarSizeNum carries the total.
                    EventBus.getDefault().post(CarItemNum(""))
                    EventBus.getDefault().post(CarSizeNum("$size"))
                }
            })
        } else {
            // When logged out, the counts are cleared and a size of "0" is published.
            CarNumStorage.setCarMap(HashMap<String, Long>())
            EventBus.getDefault().post(CarItemNum(""))
            EventBus.getDefault().post(CarSizeNum("0"))
        }
    }

    private fun newChildGuess(): InLifeIndexData.ChildGuess {
        return InLifeIndexData.ChildGuess()
    }

    /**
     * Refetches the cart for the sellerAccountId field whenever a CarUpdate event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAll(up: CarUpdate) {
        EventBus.getDefault().post(MapCarItemNum(sellerAccountId))
    }

    /**
     * Ignores the event payload. It walks every module and sets each item's num from
     * CarNumStorage. The today-recommend module's item is rewritten as a JSON string of its
     * updated itemModels, and the recommendation items are updated in place before the adapter is
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCar(up: CarItemNum) {
        LogUtils.i("更新--")
        for (model in indexData) {
            val list = mutableListOf<InLifeIndexData.ChildSevenItem>()
            val guessItems = mutableListOf<InLifeGuessGoodListInfo.ItemPage.ItemData>()
            if (model.childSeven != null) {
                if (model.childSeven?.item != null) {
                    val itemModels = model.childSeven?.itemModels
                    if (itemModels != null) {
                        for (item in itemModels) {
                            val carNum = CarNumStorage.getCarNum("$sellerAccountId${item.itemId}")
                            item.num = carNum
                            list.add(item)
                        }
                    }
                    model.childSeven?.item = Gson().toJson(list)
                }
            }
            if (model.guess != null) {
                if (model.guess?.item != null) {
                    model.guess?.item?.forEach {
                        val carNum = CarNumStorage.getCarNum("$sellerAccountId${it.itemId}")
                        it.num = carNum
                        guessItems.add(it)
                    }
                    model.guess?.item = guessItems
                }
            }
        }

        adapter?.updateData(indexData)

    }
}
