/*
 * Hosts the shop section's four bottom tabs: home, category, cart and mine fragments sit in a
 * ViewPager, and the tab layout at index i selects page i. Setup runs in two steps: setRootView
 * runs initapp (push and WeChat SDK setup, a database upgrade, app-start and usage-time
 * reporting), then initData runs init (user info and device info collection), builds the tabs and
 * picks the first page. The cart and mine tabs need login; otherwise LoginActivity is opened and
 * onActivityResult selects the tab. Adding a product plays a flying animation, posts the cart
 * request and refreshes the cart badge through getCartSize.
 */
package com.belromex.inlife

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.app.BaseApplication
import com.belromex.bean.TankuangBean
import com.belromex.data.MobileInfo
import com.belromex.fragment.MallMarketFragment
import com.belromex.inlife.fragment.InLifeCartFragment
import com.belromex.inlife.fragment.InLifeCategoryFragment
import com.belromex.inlife.fragment.InLifeIndexFragment
import com.belromex.inlife.fragment.InLifeMineFragment
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.CartSizeData
import com.belromex.listener.AddToCartListener
import com.belromex.manager.UserManager
import com.belromex.tools.AddShoppingAnimUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.GsonUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.tools.UserData
import com.belromex.view.CornerMarkView

import java.text.DecimalFormat
import java.util.HashMap
import java.util.HashSet

import kotlinx.android.synthetic.main.inlife_activity_main.*

import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.database.NameDBHelper
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.ui.KJActivityStack
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.SystemTool

/**
 * Description: InLife首页
 */
class InLifeMainActivity: SwipeBackActivity(), AddToCartListener {
    /**
     * Order must match fragments, since setTabSelectIds and the companion indexes use one index
     * for both lists.
     */
    val lyBottoms = mutableListOf<LinearLayout>()// 底部选项
    val fragments = mutableListOf<android.support.v4.app.Fragment>()
    var adapter: InLifeFragmentAdapter? = null
    /**
     * Assigned only inside registerMessageReceiver; null until that runs.
     */
    private var mMessageReceiver: InLifeMainActivity.MessageReceiver? = null
    val MESSAGE_RECEIVED_ACTION = "com.belromex.MESSAGE_RECEIVED_ACTION"
    val KEY_TITLE = "title"
    val KEY_MESSAGE = "message"
    val KEY_EXTRAS = "extras"
    private val notificationType = 1

    /**
     * These are positions in fragments and lyBottoms; the tabs at these two indexes open
     * LoginActivity when the user is not logged in.
     */
    companion object {
        //设置Fragment下标
        val INLIFE_CART = 2// 购物车
        val INLIFE_MY = 3// 我的
    }

    /**
     * initapp runs as soon as the layout is set, so the SDK setup and launch reporting happen once
     * per activity creation.
     */
    override fun setRootView() {
        setContentView(com.belromex.R.layout.inlife_activity_main)
        //应用初始化
        initapp()
    }

    /**
     * 用户点 激活或启动APP
     */
    private fun initapp() {
        //极光id初始化
        JPushInterface.init(this)
        //关闭极光调试模式
        JPushInterface.setDebugMode(false)

        //实例化微信
        BaseApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        BaseApplication.api.registerApp("YOUR_WECHAT_APP_ID")

        //数据库更新
        var helper = NameDBHelper(this, "ytx.db", 15)
        // Runs the helper's upgrade step from version 15 to 16 directly, on every pass through
        // initapp, not only when the stored schema version changes.
        helper.onUpgrade(helper.database, 15, 16)

        //上传APP启动信息和使用时长
        var imei = DataUtil.getMobileIMEI()
        // The id read here is whatever getDeviceInfo saved earlier through DataUtil.setMobileIMEI,
        // so reporting is skipped while nothing has been stored yet.
        if (!TextUtils.isEmpty(imei)) {
            UserManager.getInstance().appStart(DataUtil.getMobileIMEI()
                    , HttpPostListener<Any> { _, _ -> }
            )
            // Example: stored exit 5000 and start 4400 give 600, sent as "600"; zero or negative
            // values, such as a start recorded after the last exit, are not sent. onKeyDown stores
            // the exit time in seconds.
            val duration =  DataUtil.getAppExitTime() - DataUtil.getAppStartTime()
            if(duration > 0){        //收集用户使用APP时长
                UserManager.getInstance().collectMobileDuration(duration.toString() + ""
                        , imei, HttpPostListener<Any> { _, _ -> })
            }
        }
    }

    override fun initData() {
        super.initData()
        //获取验证码
        httpCaptcha()

        //广告数据做判断
        var objectValue = YTXStorage.getObjectValue(this, MallMarketFragment.STORAGE_INDEX_TANKUANG)
        // Clears isAlreadyShow on the cached popup bean and writes it back, so the popup counts as
        // not yet shown for this launch.
        if(objectValue != null){
            var bean = GsonUtil.parseJsonWithGson(objectValue.toString(), TankuangBean::class.java)
            bean.isAlreadyShow = false
            YTXStorage.setObjectValue(this, MallMarketFragment.STORAGE_INDEX_TANKUANG, GsonUtil.beanToJson(bean))
        }
        //修改状态栏颜色
        if(Build.MODEL.contains("vivo")){
            // Models whose name contains "vivo" get a black status bar; other devices get black
            // (with setColor as well) on API 19 and below, and life_red above it.
            StatusBarUtil.setStatusBarColor(this, R.color.black)
        }else{
            if (Build.VERSION.SDK_INT <= 19){
                StatusBarUtil.setStatusBarColor(this, R.color.black)
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black))
            }else{
                StatusBarUtil.setStatusBarColor(this, R.color.life_red)
            }
        }
        // Runs appInit and getDevice before the pages are built; getDevice may request permissions
        // from here.
        init()
        // 初始化一共的Fragment数
        val inLifeIndexFragment = InLifeIndexFragment().newInstance(this) // 首页
        val inLifeCategoryFragment = InLifeCategoryFragment()// 分类
        val inLifeCartFragment = InLifeCartFragment()// 购物车
        val inLifeMineFragment = InLifeMineFragment()// 我的
        fragments.add(inLifeIndexFragment)
        fragments.add(inLifeCategoryFragment)
        fragments.add(inLifeCartFragment)
        fragments.add(inLifeMineFragment)

        adapter = InLifeFragmentAdapter(supportFragmentManager, fragments)
        viewPager.setNoScroll(true)
        // A limit of 3 keeps all three non-visible pages alive next to the current one, so no tab
        // fragment is destroyed when the selection changes.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
        lyBottoms.add(lyBottomIndex)
        lyBottoms.add(lyBottomCategory)
        lyBottoms.add(lyBottomCart)
        lyBottoms.add(lyBottomMine)

        lyBottoms.forEachIndexed { index, lyBottom ->
            lyBottom.setOnClickListener {
                // A login status of 1 counts as logged in. Otherwise LoginActivity gets "form" 1
                // and request code 1 for the cart, or "form" 2 and request code 2 for mine, and
                // onActivityResult maps those codes back to tabs.
                if (index == INLIFE_CART || index == INLIFE_MY) {
                    if (DataUtil.getLoginStatus() == 1) {
                        // The cart page stays attached because of the offscreen limit, so it would
                        // not resume when reselected; onResume is called by hand to reload its
                        // data.
                        if (index == INLIFE_CART) {//我的购物车点击刷新
                            (fragments[INLIFE_CART] as SupportFragment).onResume()
                        }
                        setTabSelectIds(index)
                    } else {
                        val intent = Intent(this, LoginActivity::class.java)
                        if (index == INLIFE_CART) {
                            intent.putExtra("form", 1)
                            startActivityForResult(intent, 1)
                        } else {
                            intent.putExtra("form", 2)
                            startActivityForResult(intent, 2)
                        }
                    }
                } else {
                    setTabSelectIds(index)
                }
                // The icon pulses on every tap, including taps that open login instead of
                // switching tabs.
                startIconAnimal(lyBottoms[index].getChildAt(0))//首页图标振动效果
            }
        }
        // Defaults to the home tab. onResume reads the same extra again and then resets it to -1,
        // so it is applied at most once more.
        state = intent.getIntExtra("state", 0)
        setTabSelectIds(state)
        //判断如果是跳转到购物车
        if (state == INLIFE_CART) {
            //购物车需要主动刷新数据，不然刚登陆购物车数据不会被刷新
            (fragments[INLIFE_CART] as SupportFragment).onResume()
        }
        //获取待支付界面支付状态
        getCallCheck()
    }

    /**
     * 获取待支付界面支付状态
     */
    private fun getCallCheck() {
        // DataUtil.getSyn holds a pending payment value; checkPay is sent only when that value is
        // non-empty, and its result is ignored here.
        val pay = DataUtil.getSyn()
        val payType = DataUtil.getPayType()
        if ("" != pay) {
            InLifeShopManager.INSTANCE.checkPay(pay.toString(), payType.toString(), false,
                    object : HttpPostAdapterListener<Any>() {
                        override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                        }
                    })
        }
    }

    //装切换Fragment之后显示图片的变化
    fun setTabSelectIds(ids: Int) {
        // ids must be 0..3, or lyBottoms[ids] throws. Deselect all tabs first so exactly one stays
        // selected.
        for (lyBottom in lyBottoms) {
            lyBottom.isSelected = false
        }
        lyBottoms[ids].isSelected = true
        viewPager.currentItem = ids
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val second = System.currentTimeMillis()
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Two presses within 2000 ms exit. Example: a first press at t=10000 sets
                // firstTime, and a press at 11500 (1500 ms later) exits; a press at 12500 shows
                // the toast again and restarts the window.
                if (second - firstTime < 2000) {
                    // Saved in seconds; initapp subtracts the start time from it on the next
                    // launch.
                    DataUtil.setAppExitTime((System.currentTimeMillis() / 1000).toInt())
                    KJActivityStack.create().AppExit()
                } else {
                    ToastUtils.showMessage("再点击一次退出")
                    firstTime = System.currentTimeMillis()
                }
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 获取验证码
     */
    private fun httpCaptcha() {
        // Only starts the captcha-type request; the result is not used here.
        UserManager.getInstance().getCaptchaType(object : HttpPostAdapterListener<Any>() {
            override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
            }
        })
    }

    var firstTime: Long = 0
    var animator: ValueAnimator? = null
    var addBuyAnimator: ValueAnimator? = null

    //首页按钮点击事件
    private fun startIconAnimal(child: View?) {
        // One animator is shared by all tabs. Old listeners are removed and the running animation
        // is cancelled before the new child's listener is added, so a quick second tap does not go
        // on scaling the previous icon.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        if (animator == null) {
            // Created once: the scale shrinks from 1.0 to 0.5 and back to 1.0 over 200 ms.
            animator = ValueAnimator.ofFloat(1.0f, 0.5f, 1.0f)
            animator?.setDuration(200)
        }
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val currentValue = valueAnimator.getAnimatedValue() as Float
                child?.setScaleX(currentValue)
                child?.setScaleY(currentValue)
            }
        })
        animator?.start()
    }

    private fun startAddBuyAnimal() {
        addBuyAnimator?.removeAllUpdateListeners()
        addBuyAnimator?.cancel()
        if (addBuyAnimator == null) {
            // Same reuse pattern as startIconAnimal, but the scale grows from 1.0 to 1.2 and back,
            // applied to the badge and the cart tab icon.
            addBuyAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
            addBuyAnimator?.setDuration(200)
        }
        addBuyAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val currentValue = valueAnimator.getAnimatedValue() as Float
                // The views are looked up on every frame; a missing view is skipped through the
                // safe calls.
                findViewById<CornerMarkView>(com.belromex.R.id.ivCornerMark)?.setScaleX(currentValue)
                findViewById<CornerMarkView>(com.belromex.R.id.ivCornerMark)?.setScaleY(currentValue)

                findViewById<LinearLayout>(com.belromex.R.id.lyBottomCart)?.getChildAt(0)?.setScaleX(currentValue)
                findViewById<LinearLayout>(com.belromex.R.id.lyBottomCart)?.getChildAt(0)?.setScaleY(currentValue)
            }
        })
        addBuyAnimator?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login changes tabs; all tabs are deselected first so the chosen one is
        // the only selection.
        if (resultCode == RESULT_OK) {
            //设置所有的Item状态不选中
            for (lyBottom in lyBottoms) {
                lyBottom.isSelected = false
            }
            when (requestCode) {
                1 -> {
                    // Request code 1 came from the cart tab: select it and reload the cart now
                    // that the user is logged in.
                    viewPager.currentItem = INLIFE_CART
                    lyBottoms[INLIFE_CART].isSelected = true
                    //更新我的购物车
                    (fragments[INLIFE_CART] as SupportFragment).onResume()
                }
                2 -> {
                    // Request code 2 came from the mine tab.
                    viewPager.currentItem = INLIFE_MY
                    lyBottoms[INLIFE_MY].isSelected = true
                }
            }
        }
    }

    var state: Int = 0
    override fun onResume() {
        super.onResume()
        // -1 means no pending tab request. The extra is cleared after use so later resumes keep
        // the user's current tab.
        state = intent.getIntExtra("state", -1)
        if (state >= 0) {
            setTabSelectIds(state)
            intent.putExtra("state", -1)
        }
    }

    /**
     * b is passed on as the product value for shopCart2. The image flies from startView to the
     * cart badge over 680 ms, and the cart request starts only when the animation finishes.
     */
    override fun onAdd(b: String?, startView: View?) {
        AddShoppingAnimUtil.startAnim(this, startView, findViewById<CornerMarkView>(com.belromex.R.id.ivCornerMark),
                680L, object : AddShoppingAnimUtil.AddShoppingAnimListener {// 动画执行完毕后加入购物车

            override fun onFinishAnim() {
                // Needs a non-empty b and a cached address that has a sellerAccountId; if either
                // is missing, the animation plays and nothing is added.
                if (!TextUtils.isEmpty(b) && InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId != null) {
                    startAddBuyAnimal()
                    //调用加入购物车接口
                    InLifeShopManager.INSTANCE.shopCart2(b!!,
                        InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!, object : HttpPostAdapterListener<Any>() {
                        override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                            // After a successful add, the badge count is fetched again instead of
                            // being raised locally.
                            getCartSize()
                        }

                        override fun onOtherResult(result: HttpResult<Any>?) {
                            super.onOtherResult(result)
                            // The other-result and failure callbacks show the same toast, so the
                            // user sees one message for both.
                            ToastUtil.getInstance().showToast("加入购物车失败")
                        }

                        override fun onFailResult(statusCode: Int, result: HttpResult<Any>?) {
                            super.onFailResult(statusCode, result)
                            ToastUtil.getInstance().showToast("加入购物车失败")
                        }
                    })
                }
            }
        })
    }

    /**
     * Runs when the event bus posts "inlife_get_cart_size", and is also called directly after each
     * add.
     */
    @Subscribe("inlife_get_cart_size")
    private fun getCartSize() {
        if (DataUtil.getLoginStatus() == 1 && InLifeAddressCacheUtil.getInstance().currentCacheAddress?.sellerAccountId != null) {
            LoggerUtil.w("INLIFE_GET_CART_SIZE")
            InLifeShopManager.INSTANCE.getCartSize(InLifeAddressCacheUtil.getInstance().currentCacheAddress!!.sellerAccountId!!,
                    object : HttpPostAdapterListener<CartSizeData>() {
                        // The badge shows the size field from the response data.
                        override fun onResult(statusCode: Int, result: HttpResult<CartSizeData>?) {
                            //更新购物车数量
                            findViewById<CornerMarkView>(com.belromex.R.id.ivCornerMark)?.setNum(result!!.jsonResult.data!!.size)
                        }
                    })
        }
    }

    override fun onDestroy() {
        // Animations are stopped before super.onDestroy so no update listener touches views after
        // the activity is torn down.
        AddShoppingAnimUtil.stopAnim()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        addBuyAnimator?.removeAllUpdateListeners()
        addBuyAnimator?.cancel()
        super.onDestroy()
    }

    fun init() {
        appInit()
        //获取设备信息
        getDevice()
    }

    fun registerMessageReceiver() {
        mMessageReceiver = InLifeMainActivity.MessageReceiver()
        val filter = IntentFilter()
        // Priority 1000 places this receiver early among ordered-broadcast receivers for the
        // action.
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        registerReceiver(mMessageReceiver,filter)
    }

    class MessageReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * User info is fetched only when a cookie exists and the login status is 1; otherwise the
     * stored tags are replaced with the single tag "SYSTEM1". Cached camera images are then
     * deleted, and any failure there is only printed.
     */
    @TargetApi(23)
    private fun appInit() {
        //第一次判断cookie不为空，不能直接不能调用获取用户信息接口
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            UserManager.getInstance().getUserInfo(HashMap(), HttpPostListener<Any> { _, _ -> })
        } else {
            val tags = HashSet<String>()
            tags.add("SYSTEM1")
            UserData.setTags(tags)
        }

        try {
            FileUtils.deleteCameraImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects device info after the grant only if READ_PHONE_STATE is among the granted
     * permissions, so a storage-only grant does not repeat collection.
     */
    private fun requestPermission(permissions: Array<String>) {
        AndPermission.with(this)
                .permission(*permissions)
                .onGranted(object : Action {
                    override fun onAction(data: List<String>) {
                        if (data.contains(Manifest.permission.READ_PHONE_STATE))
                            getDeviceInfo(aty)
                    }
                })
                .start()
    }

    //获取设备信息
    private fun getDevice() {
        // From API 23, each permission is checked at runtime. Example: phone state granted but
        // storage not: getDeviceInfo runs at once and only the two storage permissions are
        // requested. Below API 23 getDeviceInfo runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            val permReadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            val permWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permission = ArrayList<String>()
            if (permReadPhone != PackageManager.PERMISSION_GRANTED)
                permission.add(Manifest.permission.READ_PHONE_STATE)
            else
                getDeviceInfo(aty)
            if (permWrite != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!permission.isEmpty()) requestPermission(permission.toTypedArray())
        } else {
            getDeviceInfo(aty)
        }
    }

    /**
     * Reads build, locale, configuration and display values, logs them, saves the unique id for
     * later launch reports, then sends a MobileInfo JSON through saveMobileInfo.
     */
    fun getDeviceInfo(context: Context) {
        val phoneManufacturer = Build.MANUFACTURER//手机制造商
        val phoneBrand = Build.BRAND//手机品牌
        val phoneBoard = Build.BOARD//手机主板名称
        val phoneModel = Build.MODEL//手机型号
        val phoneDisplay = Build.DISPLAY//系统版本编译格式
        val androidRelease = Build.VERSION.RELEASE//Android系统版本号
        val androidSDKInt = Build.VERSION.SDK_INT//系统SDK版本号
        val androidLocale = context.resources.configuration.locale
        val androidCountry = androidLocale.country
        val androidLanguage = androidLocale.displayLanguage
        val androidDisplayName = androidLocale.displayName
        val androidDisplayVariant = androidLocale.displayVariant

        val androidMnc = context.resources.configuration.mnc//移动网络接口(MNC)
        val androidMcc = context.resources.configuration.mcc//移动国家代码(MCC)
        val orientation = context.resources.configuration.orientation//方向,1竖直 2水平
        // Below API 17 the density comes from the default display's metrics.
        val androidDensity = if (Build.VERSION.SDK_INT >= 17) {
            context.resources.configuration.densityDpi
        } else {
            val dm = DisplayMetrics()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
            dm.densityDpi
        }
        val fontScale = context.resources.configuration.fontScale//字体大小
        val imei = com.belromex.compontlib.utils.DeviceUtils.getUniqueId(context)

        Log.i("Tag", "manufacturer = " + phoneManufacturer)
        Log.i("Tag", "brand = " + phoneBrand)
        Log.i("Tag", "board = " + phoneBoard)
        Log.i("Tag", "model = " + phoneModel)
        Log.i("Tag", "display = " + phoneDisplay)
        Log.i("Tag", "release = " + androidRelease)
        Log.i("Tag", "sdkInt = " + androidSDKInt)
        Log.i("Tag", "country = " + androidCountry)
        Log.i("Tag", "displayLanguage = " + androidLanguage)
        Log.i("Tag", "displayName = " + androidDisplayName)
        Log.i("Tag", "displayVariant = " + androidDisplayVariant)
        Log.i("Tag", "displayName = " + androidDisplayName)
        Log.i("Tag", "szImei = " + imei)
        Log.i("Tag", "mcc = " + androidMcc)
        Log.i("Tag", "orientation = " + orientation)
        Log.i("Tag", "densityDpi = " + androidDensity)
        Log.i("Tag", "device = " + Build.DEVICE)
        Log.i("Tag", "fontScale = " + fontScale)
        DataUtil.setMobileIMEI(imei)

        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val wifiInfo = wifiManager.connectionInfo
        // WifiInfo.ipAddress packs the address into an int with the first octet in the lowest
        // byte; intToIp unpacks it.
        val ip = intToIp(wifiInfo.ipAddress)
        Log.e("Tag", "Ip=" + ip)
        Log.i("Tag", "screenszie = " + DensityUtils.getScreenW(aty) + "*" + DensityUtils.getScreenH(aty))
        val mobile = MobileInfo()
        mobile.uniqueKey = imei
        mobile.name = phoneManufacturer
        mobile.model = phoneModel
        mobile.osName = "Android"
        // Removes any "Android" text from the release string.
        mobile.osVersion = (androidRelease + "").replace("Android", "")
        mobile.appVersion = "1.0.0"
        mobile.screenResolution = (DensityUtils.getScreenW(aty)).toString() + "*" + DensityUtils.getScreenH(aty)
        // The ".0" pattern keeps one decimal, e.g. 5.46 becomes "5.5".
        mobile.screenSize = "" + DecimalFormat(".0").format(DensityUtils.getScreenPhysicalSize(aty))
        mobile.screenDpi = "" + androidDensity
        mobile.systemLanguage = androidLanguage
        mobile.operator = SystemTool.getSimOperatorInfo(aty)
        mobile.ip = ip
        mobile.memory = "" + SystemTool.getTotalMemorySize(aty)
        var channelSource: String
        // The channel comes from this activity's meta-data key "LOACL_CHANNEL"; any exception
        // while reading it gives "YTX".
        channelSource = try {
            aty.packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData
                    .getString("LOACL_CHANNEL")
        } catch (e: Exception) {
            "YTX"
        }
        mobile.channelSource = channelSource
        val gson = Gson()
        UserManager.getInstance().saveMobileInfo(gson.toJson(mobile), HttpPostListener<Any> { _, _ -> })
    }

    private fun intToIp(i: Int): String {
        return (i and 0xFF).toString() + "." +
                (i shr 8 and 0xFF) + "." +
                (i shr 16 and 0xFF) + "." +
                (i shr 24 and 0xFF)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the next onResume reads "state" from the new one.
        setIntent(intent)
        val fromBuySuccess = intent!!.getStringExtra("go_main")
        // Only the "go_main" extra equal to "inlife_go_main" switches to the home tab.
        if (fromBuySuccess != null && fromBuySuccess == "inlife_go_main") {
            setTabSelectIds(0)
        }
    }
}
