/*
 * Runs the shop's four-tab screen: a view pager that cannot be swiped holds the index, category,
 * cart and mine fragments, and a row of bottom LinearLayouts shows which page is current.
 * setRootView starts the update check, sets up the WX API, the database and EventBus, and sends
 * the app-start request; initData then fetches the captcha type, styles the status bar, loads user
 * tags, builds the pager and wires the tabs before any tab is selected. The cart and mine tabs
 * require DataUtil's login status to be 1, and LoginActivity results are routed back through
 * onActivityResult. The "state" extra of the current intent picks the shown tab, first in initData
 * and again in onResume. CarSizeNum events from EventBus update the cart corner mark, and onAdd
 * plays an add-to-cart animation before posting the item; the two reusable ValueAnimator fields
 * are cancelled in onDestroy.
 */
package com.belromex.inlife.activity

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
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.AndPermission
import com.belromex.R
import com.belromex.activity.LoginActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.app.BaseApplication
import com.belromex.compontlib.utils.DeviceUtils
import com.belromex.inlife.model.GetPromotionBean
import com.belromex.data.Login
import com.belromex.data.MobileInfo
import com.belromex.inlife.InLifeFragmentAdapter
import com.belromex.inlife.fragment.InLifeCartFragment
import com.belromex.inlife.fragment.InLifeCategoryFragment
import com.belromex.inlife.fragment.InLifeIndexFragment
import com.belromex.inlife.fragment.InLifeMineFragment
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.InLifeShopCallback
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.data.CaptchaInfo
import com.belromex.inlife.model.AppUpdataBean
import com.belromex.inlife.model.CarSizeNum
import com.belromex.listener.AddToCartListener
import com.belromex.manager.UserInfoCallback
import com.belromex.manager.UserManager
import com.belromex.tools.AddShoppingAnimUtil
import com.belromex.tools.DataUtil
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.StatusBarUtil
import com.belromex.tools.TimeUtils
import com.belromex.tools.UserData
import com.belromex.tools.YTXStorage
import com.belromex.view.CornerMarkView

import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

import kotlinx.android.synthetic.main.inlife_activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.kymjs.kjframe.db.database.NameDBHelper
import org.kymjs.kjframe.http.impl.HttpCallback
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.KJActivityStack
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.SystemTool

/**
 * 商城主页
 *
 */
class InLifeMainActivity : SwipeBackActivity(), AddToCartListener {

    /**
     * Null until initData builds it over fragments; it is handed to viewPager there.
     */
    var adapter: InLifeFragmentAdapter? = null
    /**
     * viewpager嵌套的fragment
     */
    val fragments: MutableList<Fragment> = ArrayList()

    /**
     * 按钮条
     */
    val lyBottoms: MutableList<LinearLayout> = ArrayList()

    /**
     * 按钮状态
     */
    var state = 0

    /**
     * 双击退出
     */
    var firstTime: Long = 0

    /**
     * Assigned only in registerMessageReceiver, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMessageReceiver: MessageReceiver
    /**
     * 消息广播的 action 及参数键
     */
    val MESSAGE_RECEIVED_ACTION = "com.belromex.MESSAGE_RECEIVED_ACTION"
    val KEY_TITLE = "title"
    val KEY_MESSAGE = "message"
    val KEY_EXTRAS = "extras"
    private val notificationType = 1

    /**
     * The layout must be set before the other calls because the synthetic view references used
     * later resolve against it. initUpdata and appStart only start requests, and initapp registers
     * EventBus here so getCartSize can receive events from the start.
     */
    override fun setRootView() {
        setContentView(R.layout.inlife_activity_main)
        initUpdata()
        initapp()
        appStart()
    }

    /**
     * 初始化微信接口、数据库并注册 EventBus
     */
    private fun initapp() {
        // The false argument turns off the WX SDK's signature check. The instance is stored in
        // BaseApplication.api so other screens can reuse it, and registerApp is given the same id
        // string.
        val api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false)
        BaseApplication.api = api
        api.registerApp("WECHAT_APP_ID")
        // Opens "ytx.db" at version 15 and then calls onUpgrade from 15 to 16 directly, so this
        // upgrade step runs on every launch of this screen.
        val helper = NameDBHelper(this, "ytx.db", 15)
        helper.onUpgrade(helper.database, 15, 16)
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * app更新
     */
    private fun initUpdata() {
        // onResult is empty, so only results delivered through onOtherResult can open the update
        // dialog.
        GiftManager.INSTANCE.APPUpdate(object : HttpPostAdapterListener<AppUpdataBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<AppUpdataBean?>) {
            }

            override fun onOtherResult(result: HttpResult<AppUpdataBean?>?) {
                super.onOtherResult(result)
                var data: AppUpdataBean? = null
                val jsonResult = result?.jsonResult
                if (result != null && jsonResult != null) {
                    data = jsonResult.data
                }
                // The cases work like this. Type 0 always calls showApp. Type 1 with reminderRate
                // 0 also calls showApp on every launch. Type 1 with a null or nonzero reminderRate
                // calls showApp at most once per day, keyed on the stored "APPUpdate" time. For
                // example, if that time is from yesterday, isToday returns false and the dialog
                // opens again. Any other type shows nothing.
                if (data != null) {
                    val reminderRate = data.reminderRate
                    val type = data.type
                    if (type == 1) {
                        if (reminderRate == null || reminderRate!= 0 ){
                            // A stored value of 0 means no prompt has ever been recorded.
                            if (YTXStorage.getLongValue("APPUpdate", 0L) == 0L) {
                                showApp(data)
                            } else {
                                // 上次提示不在今天时再次提示
                                if (!TimeUtils.isToday(YTXStorage.getLongValue("APPUpdate", 0L))) {
                                    showApp(data)
                                }
                            }
                        }else{
                            showApp(data)
                        }
                    } else if (type == 0) {
                        showApp(data)
                    }
                }
            }
        })
    }

    /**
     * 弹框显示app版本信息
     *
     * @param data
     */
    private fun showApp(data: AppUpdataBean) {
        // When code is null or 27 or less, nothing happens. Otherwise the current time is saved
        // before the dialog starts, so the once-per-day check in initUpdata counts from this
        // prompt. The download URL, remark, edition number and type are passed to
        // UpdateDialogActivity as extras.
        if (data.code != null) {
            val code = data.code!!
            if (code > 27) {
                YTXStorage.setLongValue("APPUpdate", System.currentTimeMillis())
                val intent = Intent(this, UpdateDialogActivity::class.java)
                intent.putExtra("url", data.downloadUrl)
                intent.putExtra("des", data.remark)
                intent.putExtra("editionNo", data.editionNo)
                intent.putExtra("type", data.type)
                startActivity(intent)
            }
        }
    }


    override fun initData() {
        super.initData()
        // This request is asynchronous and is not awaited; the rest of setup continues at once.
        httpCaptcha()
        // The match is case-sensitive on Build.MODEL. Those devices, and any device on KitKat or
        // older, get a black status bar. All other devices get a transparent bar with dark text.
        if (Build.MODEL.contains("vivo")) {
            StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.black)
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setStatusBarColor(this, com.belromex.inlife.R.color.black)
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.belromex.inlife.R.color.black))
            } else {
                StatusBarUtil.transparencyBar(this)
                StatusBarUtil.setStatusTextColorBlack(window)
            }
        }

        // init runs appInit, which loads user info and tags before the fragments are created.
        init()
        // The order in which fragments are added is the tab index, so position 2 must be the cart
        // and position 3 must be mine, matching INLIFE_CART and INLIFE_MY.
        val indexFragment = InLifeIndexFragment().newInstance(this)
        val categoryFragmen = InLifeCategoryFragment()
        val cartFragmen = InLifeCartFragment().newInstance(this)
        val myFragmen = InLifeMineFragment().newInstance(this)
        fragments.add(indexFragment)
        fragments.add(categoryFragmen)
        fragments.add(cartFragmen)
        fragments.add(myFragmen)
        adapter = InLifeFragmentAdapter(supportFragmentManager, fragments)
        // With swiping turned off, pages change only through setTabSelectIds or onActivityResult.
        // An offscreen limit of 3 with four pages keeps every fragment alive whichever page is
        // current.
        viewPager.setNoScroll(true)
        viewPager.offscreenPageLimit = 3
        viewPager.setAdapter(adapter)


        // This order must match fragments, because one index selects both the layout and the pager
        // page.
        lyBottoms.add(lyBottomIndex)
        lyBottoms.add(lyBottomCategory)
        lyBottoms.add(lyBottomCart)
        lyBottoms.add(lyBottomMine)


        // Each listener captures its own tabIndex. The cart and mine tabs need a login. Without
        // one, LoginActivity opens with request code 1 for the cart and 2 for mine, and
        // onActivityResult maps these back to the tab.
        for (tabIndex in lyBottoms.indices) {
            lyBottoms[tabIndex].setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (tabIndex == INLIFE_CART || tabIndex == INLIFE_MY) {
                        if (DataUtil.getLoginStatus() == 1) { ///判断是否登陆

                            // The cart fragment's onResume is called directly so it reloads its
                            // data before the tab is shown.
                            if (tabIndex == INLIFE_CART) {///刷新购物车同步数据
                                (fragments[INLIFE_CART] as SupportFragment).onResume()
                            }
                            setTabSelectIds(tabIndex)
                        } else {
                            val intent = Intent(this@InLifeMainActivity, LoginActivity::class.java)

                            if (tabIndex == InLifeMainActivity.INLIFE_CART) {
                                intent.putExtra("form", LoginActivity.CART_TO)
                                this@InLifeMainActivity.startActivityForResult(intent, 1)
                            } else {
                                intent.putExtra("form", LoginActivity.MY_TO)
                                this@InLifeMainActivity.startActivityForResult(intent, 2)
                            }
                        }
                    } else {
                        setTabSelectIds(tabIndex)
                    }
                    // The icon animation plays on every click, even when the click opens the login
                    // screen instead of switching tabs.
                    startIconAnimal(lyBottoms[tabIndex].getChildAt(0))
                }
            })
        }


        // The default is 0, the index tab. setTabSelectIds indexes lyBottoms, so the value must be
        // between 0 and 3.
        state = getIntent().getIntExtra("state", 0)
        setTabSelectIds(state)
        if (state == InLifeMainActivity.INLIFE_CART) {///刷新购物车同步数据
            (fragments[INLIFE_CART] as SupportFragment).onResume()
        }
        // Runs last, after the tabs are ready, and checks any payment left unverified.
        getCallCheck()
    }


    /**
     * 初始化验证码状态
     */
    private fun httpCaptcha() {
        // Only a non-null result is stored; a failed or empty response leaves the previously
        // stored captcha type in place.
        UserManager.getInstance().getCaptchaType(object : UserInfoCallback<CaptchaInfo>(CaptchaInfo::class.java) {
            override fun onJSuccess(result: CaptchaInfo?, jsonObject: JSONObject?) {
                if (result !=null) {
                    DataUtil.setCaptchaType(result)
                }
            }
        })
    }

    /**
     * 支付回调验证
     */
    private fun getCallCheck() {
        // A non-empty syn value marks a pending payment. On success it is cleared so later
        // launches skip the check. On failure it is kept and only logged, so the check runs again
        // the next time initData runs.
        val syn = DataUtil.getSyn()
        val payType = DataUtil.getPayType()
        if ("" != syn) {
            InLifeShopManager.INSTANCE.checkPay(syn.toString(), payType.toString(), false, object : InLifeShopCallback<Any>() {
                override fun onCrmSuccess(responseString: String?, data: Any?) {
                    super.onCrmSuccess(responseString, data)
                    DataUtil.setSyn("")
                    Log.e("支付宝验证回调", "支付成功")
                }

                override fun onCrmFailure(statusCode: Int, msg: String?, throwable: Throwable?) {
                    if (throwable !=null){
                        Log.e("支付宝验证回调", throwable.message.toString())
                    }
                }
            })
        }
    }


    /**
     * 初始化
     */
    fun init() {
        // Kept as a public entry point that only forwards to appInit.
        appInit()
    }

    fun initHttp() {
        // Called on every onResume, and only while logged in; the response is not used here.
        if (DataUtil.getLoginStatus() == 1) {
            GiftManager.INSTANCE.getSpreadNumber(object : UserInfoCallback<GetPromotionBean>(GetPromotionBean::class.java) {
                override fun onJSuccess(data: GetPromotionBean?) {
                }
            })
        }
    }

    /**
     * Collects build, locale and display facts, logs them, and stores the unique id through
     * DataUtil.setMobileIMEI. It then fills a MobileInfo and sends it as Gson JSON through
     * saveMobileInfo. It runs from getDevice directly, or from requestPermission once
     * READ_PHONE_STATE is granted.
     */
    fun getDeviceInfo(context: Context) {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val board = Build.BOARD
        val model = Build.MODEL
        val display = Build.DISPLAY
        val release = Build.VERSION.RELEASE
        val sdkInt = Build.VERSION.SDK_INT
        val country = context.resources.configuration.locale.country
        val displayLanguage = context.resources.configuration.locale.displayLanguage
        val displayName = context.resources.configuration.locale.displayName
        val displayVariant = context.resources.configuration.locale.displayVariant
        val mnc = context.resources.configuration.mnc
        val mcc = context.resources.configuration.mcc
        val orientation = context.resources.configuration.orientation
        // From API 17 the density comes from the configuration; older devices read it from the
        // default display's DisplayMetrics.
        val densityDpi = if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.resources.configuration.densityDpi
        } else {
            val metrics = DisplayMetrics()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            metrics.densityDpi
        }

        val fontScale = context.resources.configuration.fontScale
        // The same value goes to DataUtil and to mobileInfo.uniqueKey.
        val szImei = DeviceUtils.getUniqueId(context)
        Log.i("Tag", "manufacturer = $manufacturer")
        Log.i("Tag", "brand = $brand")
        Log.i("Tag", "board = $board")
        Log.i("Tag", "model = $model")
        Log.i("Tag", "display = " + display)
        Log.i("Tag", "release = $release")
        Log.i("Tag", "sdkInt = $sdkInt")
        Log.i("Tag", "country = $country")
        Log.i("Tag", "displayLanguage = $displayLanguage")
        Log.i("Tag", "displayName = $displayName")
        Log.i("Tag", "displayVariant = $displayVariant")
        Log.i("Tag", "displayName = $displayName")
        Log.i("Tag", "szImei = $szImei")
        Log.i("Tag", "mcc = $mcc")
        Log.i("Tag", "orientation = $orientation")
        Log.i("Tag", "densityDpi = $densityDpi")

        Log.i("Tag", "device = " + Build.DEVICE)

        Log.i("Tag", "fontScale = $fontScale")
        DataUtil.setMobileIMEI(szImei)


        var Ip: String? = null

        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) {
            Ip = getLocalIpAddress()
        } else {
            val wifiInfo = wifiManager.connectionInfo
            Ip = intToIp(wifiInfo.ipAddress)
            Log.e("Tag", "Ip=$Ip")
            Log.i("Tag", "screenszie = " + DensityUtils.getScreenW(aty).toString() + "*" + DensityUtils.getScreenH(aty).toString())
        }

        var mobileInfo = MobileInfo()
        mobileInfo.uniqueKey = szImei
        mobileInfo.name = manufacturer//品牌（华为OPPO）
        mobileInfo.model = model
        //手机机型(OPPOR11TM   华为MI 4LTE(INBOX第四代手机2x))
        mobileInfo.osName = "Android"
        //安卓手机（区别于 IOS）
        mobileInfo.osVersion = "${release}".replace("Android", "")
        //手机系统版本(安卓7.0)
        mobileInfo.appVersion = "1.2.6"
        // Stored as width*height in pixels, for example "1080*2340".
        mobileInfo.screenResolution = "" + DensityUtils.getScreenW(aty).toString() + "*" + DensityUtils.getScreenH(aty).toString()
        //手机分辨率
        mobileInfo.screenSize = "" + (DecimalFormat(".0").format(DensityUtils.getScreenPhysicalSize(aty)))
        //手机尺寸大小
        mobileInfo.screenDpi = "" + densityDpi
        //手机密度
        mobileInfo.systemLanguage = displayLanguage
        //手机系统语言
        mobileInfo.operator = SystemTool.getSimOperatorInfo(aty)
        //运营商
        mobileInfo.ip = Ip
        //手机Ip
        mobileInfo.memory = "${SystemTool.getTotalMemorySize(aty)}"
        //手机内存

        //应用获取渠道来源
        var sourceChannel = "YTX"
        // If the activity has no meta-data bundle, or the lookup throws for any other reason, the
        // exception is swallowed and the channel stays "YTX".
        try {
            val info = aty.packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            sourceChannel = info.metaData.getString("LOACL_CHANNEL").toString()
        } catch (e: Exception) {
        }
        mobileInfo.channelSource = sourceChannel
        val gson = Gson()
        // The JSON of every collected field is sent in one call, and the response goes to
        // GetDeviceInfoListener.
        UserManager.getInstance().saveMobileInfo(gson.toJson(mobileInfo), GetDeviceInfoListener)
    }

    /**
     * From Android M, phone-state and storage permissions are checked at runtime. If phone state
     * is already granted, the info is collected at once. Any denied permissions are requested
     * together, and the phone-state grant then triggers collection through requestPermission.
     * Below M, collection runs directly.
     */
    private fun getDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//audio，视频读取
            val phone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            val storageInt = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val deniedPermissionList = ArrayList<String>()
            if (phone != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(Manifest.permission.READ_PHONE_STATE)
            } else {
                getDeviceInfo(aty)
            }
            if (storageInt != PackageManager.PERMISSION_GRANTED) {
                // A denied write permission causes both read and write storage to be requested.
                deniedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                deniedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!deniedPermissionList.isEmpty()) {
                val permissions = deniedPermissionList.toTypedArray()
                requestPermission(permissions)
            }
        } else {
            getDeviceInfo(aty)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun appInit() {
        // User info is fetched only when a cookie exists and the user is logged in. The parsed
        // Login is stored, and its operation type becomes the only user tag. Otherwise the tag set
        // is just "SYSTEM1". In both cases the camera image is then deleted, and any error there
        // is printed and ignored.
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            var hashMap = HashMap<String, String>()
            UserManager.getInstance().getUserInfo(hashMap, object : HttpCallback<String>(String::class.java) {

                override fun onFailStatus(statuesCode: Int, strMsg: String, jsonObject: JSONObject) {
                }

                override fun onJSuccess(result: String?, jsonObject: JSONObject) {
                    // An empty or null body leaves the stored user info and tags unchanged.
                    if (!TextUtils.isEmpty(result)) {
                        val login = Gson().fromJson<Login>(result, Login::class.java)
                        DataUtil.setUserInfo(login)
                        val tags = HashSet<String>()
                        tags.add(login.getOperationType())
                        UserData.setTags(tags)
                    }
                }
            } as org.kymjs.kjframe.http.impl.HttpPostListener<com.belromex.data.UserAccountInfo>)
        } else {
            val set = HashSet<String>()
            set.add("SYSTEM1")
            UserData.setTags(set)
        }
        try {
            FileUtils.deleteCameraImage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun appStart() {
        // Guests send no app-start request.
        if (DataUtil.getLoginStatus() == 1) {
            GiftManager.INSTANCE.APPStart(AppStartListener())
        }
    }


    /**
     * Only a READ_PHONE_STATE grant leads to more work; storage grants just take effect, and
     * denials are not handled here.
     */
    private fun requestPermission(permissions: Array<String>) {
        AndPermission.with(this)
                .permission(*permissions)
                .onGranted { granted ->
                    if (granted.contains(Manifest.permission.READ_PHONE_STATE)) {
                        getDeviceInfo(aty)
                    }
                }
                .start()
    }

    private fun intToIp(i: Int): String {
        return ((i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "." + (i shr 16 and 0xFF) + "."
                + (i shr 24 and 0xFF))
    }

    /**
     * Returns the first IPv4 address that is not loopback, in enumeration order across all
     * interfaces. If none is found or a SocketException occurs, it returns "".
     */
    fun getLocalIpAddress(): String {

        try {
            for (element in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (inetAddress in Collections.list(element.inetAddresses)) {
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress ?: ""
                    }
                }
            }
        } catch (ex: SocketException) {
            Log.e("localip", ex.toString())
        }

        return ""

    }

    /**
     * A "state" extra of 0 or more switches tabs once. The extra is then overwritten with -1, so
     * later resumes do not force the tab back. onNewIntent calls setIntent, so a newly delivered
     * state is seen here. The promotion request runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        state = intent.getIntExtra("state", -1)
        if (state >= 0) {
            setTabSelectIds(state)
            intent.putExtra("state", -1)
        }
        initHttp()
    }


    /**
     * Only a successful login changes anything. Request 1 opens the cart and reloads it, and
     * request 2 opens mine, matching the codes used by the tab listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            for (linearLayout in lyBottoms) {
                linearLayout.isSelected = false
            }
            if (requestCode == 1) {
                viewPager.currentItem = InLifeMainActivity.INLIFE_CART
                lyBottoms[InLifeMainActivity.INLIFE_CART].isSelected = true
                (fragments[InLifeMainActivity.INLIFE_CART] as SupportFragment).onResume()
            } else if (requestCode == 2) {
                viewPager.currentItem = InLifeMainActivity.INLIFE_MY
                lyBottoms[InLifeMainActivity.INLIFE_MY].isSelected = true
            }
        }
    }

    /**
     * 更改底部Tab标签颜色
     *
     * @param ids
     */
    fun setTabSelectIds(ids: Int) {
        // Every tab is cleared first, so exactly one layout ends up selected. ids must be a valid
        // index from 0 to 3 for both lyBottoms and the pager.
        for (linearLayout in lyBottoms) {
            linearLayout.isSelected = false
        }
        lyBottoms[ids].isSelected = true
        viewPager.currentItem = ids
    }


    /**
     * Each animator's listeners are removed before cancelling, so no more frames touch views of
     * the destroyed activity. EventBus is unregistered before super.onDestroy.
     */
    override fun onDestroy() {
        AddShoppingAnimUtil.stopAnim()
        if (animator != null) {
            animator!!.removeAllUpdateListeners()
            animator!!.cancel()
        }

        if (addBuyAnimator != null) {
            addBuyAnimator!!.removeAllUpdateListeners()
            addBuyAnimator!!.cancel()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Two back presses within 2000 ms exit the app. For example, a first press at 10000 ms shows
     * the toast and sets firstTime. A second press at 11500 ms (1500 < 2000) exits, while one at
     * 12500 ms shows the toast again. Since firstTime starts at 0, the first press never exits.
     * The exit time is saved in whole seconds, and the back key is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val currentTime = System.currentTimeMillis()
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTime - firstTime < 2000) {
                DataUtil.setAppExitTime((System.currentTimeMillis() / 1000).toInt())
                KJActivityStack.create().AppExit()
            } else {
                ToastUtils.showMessage("再点击一次退出")
                firstTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Tab indices shared by fragments, lyBottoms and the login request handling.
     */
    companion object {
        val INLIFE_CART = 2
        val INLIFE_MY = 3
    }


    /**
     * setIntent makes the new intent's "state" extra visible to the onResume that follows. The
     * "go_main" extra with the value "inlife_go_main" returns to the index tab. A null intent
     * would throw at the !! operator.
     */
    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        val order = intent!!.getStringExtra("go_main")
        if (order != null && order == "inlife_go_main") {
            setTabSelectIds(0)
        }
    }

    /**
     * 底部按钮图标动画
     */
    var animator: ValueAnimator? = null

    /**
     * 购物车动画效果
     */
    var addBuyAnimator: ValueAnimator? = null

    /**
     * The single animator is reused: any run in progress is cancelled and its listener removed, so
     * only the newly tapped icon is scaled. It is created once to go from 1 to 0.5 and back to 1
     * over 200 ms.
     */
    private fun startIconAnimal(child: View) {
        if (animator != null) {
            animator!!.removeAllUpdateListeners()
            animator!!.cancel()
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1f, 0.5f, 1f)
            animator!!.setDuration(200)
        }
        animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                child.scaleX = animation.getAnimatedValue() as Float
                child.scaleY = animation.getAnimatedValue() as Float
            }
        })
        animator!!.start()
    }

    /**
     * 购物车角标及底部购物车图标的缩放动画
     */
    private fun startAddBuyAnimal() {
        // This follows the same reuse pattern as startIconAnimal, but the scale goes from 1 up to
        // 1.2 and back.
        if (addBuyAnimator != null) {
            addBuyAnimator!!.removeAllUpdateListeners()
            addBuyAnimator!!.cancel()
        }
        if (addBuyAnimator == null) {
            addBuyAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1f)
            addBuyAnimator!!.duration = 200
        }
        addBuyAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Each frame looks up the corner mark and the cart tab's first child again, and
                // skips any that are missing.
                if (findViewById<CornerMarkView?>(R.id.ivCornerMark) != null) {
                    findViewById<CornerMarkView>(R.id.ivCornerMark).scaleX = animation.getAnimatedValue() as Float
                }
                if (findViewById<CornerMarkView?>(R.id.ivCornerMark) != null) {
                    findViewById<CornerMarkView>(R.id.ivCornerMark).scaleY = animation.getAnimatedValue() as Float
                }

                if (findViewById<LinearLayout?>(R.id.lyBottomCart) != null) {
                    val linearLayout = findViewById<LinearLayout>(R.id.lyBottomCart)
                    if (linearLayout.getChildAt(0) != null) {
                        findViewById<LinearLayout>(R.id.lyBottomCart).getChildAt(0).scaleX = (animation.getAnimatedValue() as Float)
                    }
                }
                if (findViewById<LinearLayout?>(R.id.lyBottomCart) != null) {
                    val linearLayout = findViewById<LinearLayout>(R.id.lyBottomCart)
                    if (linearLayout.getChildAt(0) != null) {

                        findViewById<LinearLayout>(R.id.lyBottomCart).getChildAt(0).scaleY = (animation.getAnimatedValue() as Float)
                    }
                }


            }
        })
        addBuyAnimator!!.start()
    }


    /**
     * Called through AddToCartListener. The item animates from startView to the corner mark with
     * 680 passed to AddShoppingAnimUtil, and the cart request starts only after that animation
     * finishes. An empty b stops before the bump animation. A missing cached address or seller id
     * skips the request, and only success is logged.
     */
    override fun onAdd(b: String?, startView: View?) {
        AddShoppingAnimUtil.startAnim(this, startView, ivCornerMark, 680, object : AddShoppingAnimUtil.AddShoppingAnimListener {
            override fun onFinishAnim() {
                if (TextUtils.isEmpty(b)) {
                    return
                }
                startAddBuyAnimal()
                val currentCacheAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
                if (currentCacheAddress!=null){
                    val sellerAccountId = currentCacheAddress.sellerAccountId
                    if (sellerAccountId!=null && b!=null){
                        InLifeShopManager.INSTANCE.shopCart2(b, sellerAccountId, object : InLifeShopCallback<Any>() {
                            override fun onCrmSuccess(responseString: String?, data: Any?) {
                                super.onCrmSuccess(responseString, data)
                                Log.e("购物车", "添加购物车成功")
                            }
                        })
                    }
                }


            }
        })
    }

    class MessageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * Each call creates and registers a new receiver and replaces the field. The filter matches
     * only MESSAGE_RECEIVED_ACTION, and priority 1000 affects only the delivery order of ordered
     * broadcasts.
     */
    fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = 1000
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        registerReceiver(mMessageReceiver, filter)
    }

    /**
     * 更新购物车角标数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCartSize(message: CarSizeNum) {
        // Runs on the main thread for each CarSizeNum event. Logged-in users see the event's
        // count, and guests always see 0. If the corner mark view is absent, the event is ignored.
        if (DataUtil.getLoginStatus() == 1) {
            findViewById<CornerMarkView?>(R.id.ivCornerMark)?.setNum(message.message.toInt())
        } else {
            findViewById<CornerMarkView?>(R.id.ivCornerMark)?.setNum(0)
        }

    }

}
