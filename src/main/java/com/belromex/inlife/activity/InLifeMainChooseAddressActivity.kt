/*
 * Lets the user choose a delivery address and returns it to the caller with result code 4321 and
 * the extra "addressObject". The address can come from four places: the device's current location
 * through AMapLocationUtil, the saved address list from InLifeAddressManager (only entries with a
 * non-null accountId), a map picker screen, or a new-address screen. Results from the last two are
 * passed straight back. On opening and on tapping tvStartLocation it checks the location
 * permissions on API 23+, requests them or shows a dialog when they are refused, and needs GPS on
 * before it locates. isLocationing stops overlapping locate requests. The tag of tvCurrentLocation
 * is set only after a successful fix, and choosing the current location does nothing until then.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeMainChooseAddressAdapter
import com.belromex.inlife.manager.InLifeAddressManager
import com.belromex.inlife.model.AddressListInfo
import com.belromex.tools.AMapLocationUtil
import com.belromex.tools.YTXStorage
import com.belromex.widget.LocationPermissionDialog

import kotlinx.android.synthetic.main.activity_in_life_order_choose_address.*

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil

class InLifeMainChooseAddressActivity : SwipeBackActivity() {
    companion object{
        /**
         * Request codes for the map picker and the add-address screens; onActivityResult accepts a
         * result from either only when it comes back with code 4321.
         */
        val MAIN_ADDRESS_REQUEST_CODE = 6666
        val MAIN_ADD_ADDRESS_REQUEST_CODE = 7777
    }
    /**
     * Both dialogs are created on the first denial and reused afterwards.
     */
    var dialogOpenSetting: LocationPermissionDialog? = null
    var dialogRequestAgain: LocationPermissionDialog? = null
    /**
     * Set before the location request and cleared in its callback; while it is true,
     * onGrantedPermission returns early.
     */
    var isLocationing = false                       //定位正在进行中...
    var supportAddressAdapter: InLifeMainChooseAddressAdapter? = null
    private var needPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * REQUEST_LOCATION_PERMISSION_CODE and OPEN_APP_DETAIL_CODE are both 1, but they arrive in
     * different callbacks (onRequestPermissionsResult and onActivityResult), so they do not clash.
     */
    private val REQUEST_LOCATION_PERMISSION_CODE = 1
    private val OPEN_APP_DETAIL_CODE = 1
    private val OPEN_GPS_SERVICE = 2
    /**
     * datas holds the full server list; supportAddressData is the filtered subset behind the list
     * view, and list positions index into it.
     */
    var datas : List<AddressListInfo.AddressListModel> = ArrayList()
    var supportAddressData : MutableList<AddressListInfo.AddressListModel> = ArrayList()
    /**
     * The object returned to the caller, filled from a location fix or replaced by a result from a
     * sub-screen.
     */
    var addressListModel : AddressListInfo.AddressListModel = AddressListInfo.AddressListModel()
    /**
     * Dispatch compares view identity; tvCurrentLocation and lyChooseAddress get this activity as
     * their listener in initData.
     */
    override fun widgetClick(v: View?) {
        when(v){
            //返回
            ivBack -> finish()
            tvStartLocation -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0以上，检查定位权限
                    requestRuntimePermission()
                } else {
                    // 6.0以下，不用动态申请权限。
                    onGrantedPermission()
                }
            }

            tv_add_address->{
                val intent = Intent(this,InLifePlusAddressActivity::class.java)
                startActivityForResult(intent, MAIN_ADD_ADDRESS_REQUEST_CODE)
            }
            tvCurrentLocation -> {
                // The tag stays null until a fix succeeds, so a tap before that returns nothing.
                if(tvCurrentLocation.tag == null ) {
                    return
                }
                val intent  = Intent()
                intent.putExtra("addressObject",addressListModel)
                setResult(4321,intent)
                finish()
            }
            lyChooseAddress -> {
                startActivityForResult(Intent(this, InLifeOnMapChooseAddressActivity::class.java),MAIN_ADDRESS_REQUEST_CODE)
            }
        }
    }

    override fun setRootView() {
        setContentView(R.layout.activity_in_life_order_choose_address)
    }

    //没有定位权限或未开启定位时的提示
    private fun onDeniedPermission() {
        tvCurrentLocation?.text = "定位服务未开启"
        tvStartLocation?.text = "重新定位"
    }

    private fun onGrantedPermission() {

        // Only the GPS provider is checked; with GPS off the screen shows the disabled state and
        // stops.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        //是否打开GPS了
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            //没有打开GPS定位
            onDeniedPermission()//取消定位过程
            tvCurrentLocation?.text = "请开启GPS"
        } else {
            //是否有正在定位进行中，那就不会重复进行定位操作
            if (this!!.isLocationing) {
                return
            }
            this!!.isLocationing = true

            tvCurrentLocation!!.text  = "正在获取您的位置"
            tvStartLocation!!.text = "正在定位"
            AMapLocationUtil.getInstance().getCurrentLocation(object :AMapLocationUtil.GetLocationListener{
                override fun onGetLocation(aMapLocation: AMapLocation?) {
                    isLocationing = false
                    if (aMapLocation != null) {
                        // The label is built by joining the parts. With district "A", street "B",
                        // number "3" and poi "C" it reads "AB3C". Without a street it reads "AC".
                        if(aMapLocation.street == null) {
                            tvCurrentLocation.setText(aMapLocation.district+aMapLocation.poiName)
                        }else{
                            tvCurrentLocation.setText(aMapLocation.district+aMapLocation.street+aMapLocation.streetNum+aMapLocation.poiName)
                        }

                        tvStartLocation.setText("重新定位")
                        // Coordinates are stored as strings; address and poiName both take the POI
                        // name, and area takes the street.
                        addressListModel.latitude = aMapLocation.latitude.toString()
                        addressListModel.longitude = aMapLocation.longitude.toString()
                        addressListModel.cityCode = aMapLocation.cityCode
                        addressListModel.address = aMapLocation.poiName

                        addressListModel.poiName = aMapLocation.poiName
                        addressListModel.city = aMapLocation.city
                        addressListModel.province = aMapLocation.province
                        addressListModel.area = aMapLocation.street
                        // Marks the current location as selectable; any non-null value works for
                        // the check in widgetClick.
                        tvCurrentLocation?.tag = 0

                    }else{
                        // A failed fix does not clear the tag, so data from an earlier successful
                        // fix in this screen stays selectable.
                        tvCurrentLocation.setText("定位失败")
                        tvStartLocation?.setText("重新定位")
                        ToastUtil.getInstance().showToast("请检查网络并移步到视野开阔的地方")
                    }
                }

            })

        }
    }

    override fun initData() {
        super.initData()
        tvCurrentLocation.setOnClickListener(this)
        lyChooseAddress.setOnClickListener(this)
        supportAddressAdapter = InLifeMainChooseAddressAdapter(this)
        // The request is asynchronous. The adapter is attached to the list view right away, and
        // setData fills it when the response arrives.
        InLifeAddressManager.manager.getAddressList(object : HttpPostAdapterListener<AddressListInfo>(){
            override fun onResult(statusCode: Int, result: HttpResult<AddressListInfo>?) {

                datas = result!!.jsonResult.data.addressList!!
                // Only entries with an accountId are shown; the rest of datas is dropped.
                for(data in datas!!){
                   if(data!!.accountId != null){
                       supportAddressData!!.add(data)
                   }
                }

                supportAddressAdapter?.setData(supportAddressData!!)
            }

        })
        support_address_listView.adapter = supportAddressAdapter
        // Returns the tapped saved address directly with the same result code and extra as a
        // location pick.
        support_address_listView.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val intent  = Intent()
            intent.putExtra("addressObject",supportAddressData.get(position))
            setResult(4321,intent)
            finish()
        })
        // The stored "takeAddress" string is shown as the destination; when it is missing the
        // default "" leads to the "暂无" text.
        val address = YTXStorage.getStringValue("takeAddress","")
        if (TextUtils.isEmpty(address)) {
            tvDestination?.text = "送至：暂无"
        } else {
            tvDestination?.text = "送至：${address}"
        }
        // Locating starts automatically when the screen opens, following the same permission flow
        // as the tvStartLocation button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上，检查定位权限
            requestRuntimePermission()
        } else {
            // 6.0以下，不用动态申请权限。
            onGrantedPermission()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked address is put into this activity's own launching intent, which is then
        // reused as the result intent.
        if(requestCode == MAIN_ADDRESS_REQUEST_CODE && resultCode == 4321){
            addressListModel = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
            intent.putExtra("addressObject",addressListModel)
            setResult(4321,intent)
            finish()
        }
        // This if/else chain is separate from the check above, but the request codes differ, so a
        // map result matches none of its branches.
        if(requestCode == MAIN_ADD_ADDRESS_REQUEST_CODE && resultCode == 4321){
            addressListModel = data!!.getSerializableExtra("addressObject") as AddressListInfo.AddressListModel
            intent.putExtra("addressObject",addressListModel)
            setResult(4321,intent)
            finish()
        }else if (requestCode == OPEN_GPS_SERVICE) {
            onGrantedPermission()
        }else if (requestCode == OPEN_APP_DETAIL_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermissions(needPermissions) == 0) {
            onGrantedPermission()
        }
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 如果需要的权限都被允许了
        if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
            // -1 equals PackageManager.PERMISSION_DENIED, so any denied permission goes to the
            // dialog branches.
            if (!grantResults.contains(-1)) { //没有被拒绝的权限
                onGrantedPermission()//拿到了定位权限就开始定位操作
            } else {
                // A rationale is still allowed, meaning "don't ask again" was not chosen, so the
                // dialog offers to ask again; otherwise it can only send the user to the app's
                // settings page.
                if (shouldShowRequestPermissionRationales(permissions)) {
                    if (dialogRequestAgain == null) {
                        dialogRequestAgain = LocationPermissionDialog(this, "定位服务未开启", "请进入系统 [设置] 中打开开关，并允许迎米生活使用定位服务", object : LocationPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                // Asking again leads back into onRequestPermissionsResult with the
                                // same request code.
                                requestPermissions(needPermissions, REQUEST_LOCATION_PERMISSION_CODE)
                            }

                        })
                    }
                    if (dialogRequestAgain != null) {
                        dialogRequestAgain!!.show()
                    }

                } else {
                    if (dialogOpenSetting == null) {
                        dialogOpenSetting = LocationPermissionDialog(this, "定位服务未开启", "请进入系统 [设置] 中打开开关，并允许迎米生活使用定位服务", object : LocationPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                //打开应用详情页
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.setData(Uri.fromParts("package", packageName, null))
                                // Returning from the settings page is handled in onActivityResult
                                // under OPEN_APP_DETAIL_CODE.
                                startActivityForResult(intent, OPEN_APP_DETAIL_CODE)
                            }
                        })
                    }
                    if (dialogOpenSetting != null) {
                        dialogOpenSetting!!.show()
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun shouldShowRequestPermissionRationales(mPermission: Array<out String>): Boolean {
        // Returns true as soon as any permission needs a rationale; an empty array gives false.
        for (str in mPermission) {
            if (shouldShowRequestPermissionRationale(str)) {
                return true
            }
        }
        return false
    }
    /**
     * 检查权限是否都已授予，全部授予返回0，否则返回-1
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkSelfPermissions(mPermission: Array<String>): Int {
        // Returns -1 at the first permission not granted; an empty array gives 0.
        for (permission in mPermission) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return -1
            }
        }
        return 0
    }
    //6.0需要动态的获取权限。
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestRuntimePermission() {
        //1.先判断是否有权限
        if (checkSelfPermissions(needPermissions) == 0) {
            // With permissions already granted no system prompt appears, and the flow goes
            // straight to the GPS check.
            onGrantedPermission()//拿到了定位权限就开始定位操作
        } else {
            //提交给用户确认
            requestPermissions(needPermissions, REQUEST_LOCATION_PERMISSION_CODE)
        }
    }
}
