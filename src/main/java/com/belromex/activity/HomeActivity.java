/*
 * Hosts the app's four bottom-tab screens (home, category, cart, mine) in one activity, swapping
 * fragments into the main content container and keeping the tab highlight and status bar style in
 * step with whichever fragment is shown. setRootView starts the version check, push SDK, database
 * upgrade, user bootstrap, device report and broadcast receiver, while initData builds the
 * fragments, the tab list and the cart badge; the lifecycle callbacks then pick which fragment to
 * show. Cart and mine tabs send logged-out users to a login screen for a result, and that result
 * decides the tab shown afterwards. Push payloads in the launch or new intent are routed to detail
 * activities, and a "ytx_add_cart" bus event refreshes the cart badge.
 */
package com.belromex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.quamevik.ymLifeStyle.R;
import com.belromex.app.BaseApplication;
import com.belromex.app.SuperMarketInterFace;
import com.belromex.bean.TankuangBean;
import com.belromex.compontlib.utils.DeviceUtils;
import com.belromex.data.CaptchaInfo;
import com.belromex.data.CartCountResponse;
import com.belromex.data.MobileInfo;
import com.belromex.data.RegionInfo;
import com.belromex.data.ResultDate;
import com.belromex.data.UserAccountInfo;
import com.belromex.data.VersionUpdateInfo;
import com.belromex.fragment.MallMarketFragment;
import com.belromex.fragment.MyFragment;
import com.belromex.fragment.NewSortFragment;
import com.belromex.fragment.NewSuperMarketMainFm;
import com.belromex.fragment.ShoppingFragment;
import com.belromex.fragment.SuperMarketMainFragment;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UpdateManager;
import com.belromex.manager.UserManager;
import com.belromex.tools.AddressManager;
import com.belromex.tools.DataSaveUtil;
import com.belromex.tools.DataUtil;
import com.belromex.tools.GsonUtil;
import com.belromex.tools.StatusBarUtil;
import com.belromex.tools.UserData;
import com.belromex.view.CornerMarkView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.bus.DNBus;
import org.kymjs.kjframe.bus.Subscribe;
import org.kymjs.kjframe.db.database.NameDBHelper;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import com.belromex.tools.YTXStorage;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.SystemTool;

@Route(path = "/app/HomeActivity")
public class HomeActivity extends SwipeBackActivity {
    /**
     * Static flag, true only between onResume and onPause, so code outside this activity can check
     * whether it is visible.
     */
    public static boolean isForeground = false;
    public static boolean isFirst = true;
    public SupportFragment indexFragment;
     public SupportFragment categoryFragment;
     private ShoppingFragment cartFragment;
    private SupportFragment mineFragment;
    /**
     * Fragment currently shown; null until the first changeFragment call, and used to skip
     * re-showing the same fragment and to restore the tab highlight on resume or a cancelled
     * login.
     */
    private SupportFragment currentFragment;
    /**
     * The "type" int extra read from the intent in onStart.
     */
    private int fragmentTyep;
    /**
     * Time in milliseconds of the last back press; starting at 0 makes the first back press show
     * the toast instead of exiting.
     */
    private long firstTime = 0;
    private int notificationType = 1;

    @BindView(click = true, id = com.belromex.R.id.ll_item)
    private LinearLayout ll_item;

    @BindView(click = true, id = com.belromex.inlife.R.id.lyBottomIndex)
    private LinearLayout lyBottomIndex;
    @BindView(click = true,id = com.belromex.inlife.R.id.lyBottomCategory)
    private LinearLayout lyBottomCategory;
    @BindView(click = true,id = com.belromex.inlife.R.id.lyBottomCart)
    private LinearLayout lyBottomCart;
    @BindView(click = true,id = com.belromex.inlife.R.id.lyBottomMine)
    private LinearLayout lyBottomMine;

    @BindView(id = R.id.ivCornerMark)
    private CornerMarkView ivCornerMark;

    /**
     * Tab containers in index order 0 home, 1 category, 2 cart, 3 mine, matching the indices
     * passed to setTabSelectIds.
     */
    private ArrayList<LinearLayout> lyBottoms;

    /**
     * When true, the next changeBottomChecked re-applies the base status bar colour and icon
     * style, then clears it; showing MyFragment sets it again so leaving that tab restores the
     * base style.
     */
    private boolean isRedBar = false;

    /**
     * Request code for the login screen started from the cart tab; also sent as the "form" extra.
     */
    public static final int CART_TO = 1;

    /**
     * Request code for the login screen started from the mine tab; also sent as the "form" extra.
     */
    public static final int MY_TO = 2;

    public UpdateManager mUpdateManager;
    private MessageReceiver mMessageReceiver;
    /**
     * Action that registerMessageReceiver listens for.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.belromex.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static final int PRODUCT_TO_CART = 3;
    public static final int PRODUCT_ADD_CART = 4;
    public static final int PRODUCT_BUY = 5;
    public static final int PRODUCT_COLLECTION = 6;
    public static final int BRAND_COLLECTION = 7;
    public static final int ACTIVITY_H5 = 8;
    public static final int HOME_MAIN = 9;
    public static final int PRODUCT_REMIND = 10;
    public static final int PRODUCT_COUPON = 11;
    public static final int BOOK_TO = 12;
    public static final int BOOK_BUY = 13;

    /**
     * Detects a double tap on the home tab; created in initData.
     */
    private GestureDetector gestureDetector;

    @Override
    public void setRootView() {
        // Set before any fragment is shown so the first changeBottomChecked applies the base
        // status bar styling.
        isRedBar = true;
        setContentView(com.belromex.R.layout.activity_home);
        UserManager.getInstance().versionUpdate(new HttpPostListener<VersionUpdateInfo>() {
            @Override
            public void onResult(int resultCode, HttpResult<VersionUpdateInfo> result) {
                if (resultCode==200){
                    VersionUpdateInfo versionUpdateInfo = result.getData();
                    // The server's versionCode is compared with the literal 27: a reply of 28
                    // builds the update dialog, 27 or lower does nothing. A 200 result is assumed
                    // to carry non-null data.
                    if (27 < versionUpdateInfo.versionCode) {
                        mUpdateManager = new UpdateManager(HomeActivity.this, versionUpdateInfo.url, versionUpdateInfo.must, versionUpdateInfo.title, versionUpdateInfo.message);
                        mUpdateManager.setCancelCallback(new UpdateManager.CancelCallback() {
                            @Override
                            public void result() {
                            }
                        });
                        mUpdateManager.checkUpdateInfo();
                    }
                }

            }
        });
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // The API instance goes into the static BaseApplication.api, so other screens share this
        // registered instance.
        BaseApplication.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        BaseApplication.api.registerApp("YOUR_WECHAT_APP_ID");
        // onUpgrade is called directly with 15 to 16 on every creation, independent of the schema
        // version stored on the device.
        NameDBHelper session = new NameDBHelper(this, "ytx.db", 15);
        session.onUpgrade(session.getDatabase(), 15, 16);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // User bootstrap runs first, then the device report (which may wait on a permission
        // prompt), then the receiver registration that onDestroy undoes.
        appInit();
        getDevice();
        registerMessageReceiver();
    }

    /**
     * Lets other screens return to the home tab; the tab is highlighted before the fragment swap.
     */
    public void changeNGNewMainFragment(){
        setTabSelectIds(0);
        changeFragment(indexFragment);
    }

    public void changeFragment(SupportFragment fragment) {
        // Re-selecting the fragment already shown returns early, so neither the status bar nor the
        // tab highlight is touched.
        if (currentFragment != null && currentFragment.equals(fragment)) {
            return;
        }
        // currentFragment is updated before the swap because changeBottomChecked reads the new
        // fragment.
        currentFragment = fragment;
        changeBottomChecked(currentFragment);
        super.changeFragment(com.belromex.R.id.main_content, fragment, false);
    }

    /**
     * Two steps: if isRedBar is set, applies the base status bar colour (black on models whose
     * name contains "vivo" or on API 19 and below, white otherwise) and dark icons; then
     * highlights the tab matching the fragment's type. StatusBarLightMode stays 0 when isRedBar
     * was false on entry, so going from home to mine passes 0 to setDarkStatusIcon. A fragment of
     * none of the listed types leaves the highlight unchanged.
     */
    private void changeBottomChecked(SupportFragment shownFragment) {
        int StatusBarLightMode = 0;
        if (isRedBar) {
            if (Build.MODEL.contains("vivo")) {
                StatusBarUtil.setStatusBarColor(this, com.belromex.R.color.black);
            } else {
                if (Build.VERSION.SDK_INT <= 19) {
                    StatusBarUtil.setStatusBarColor(this, com.belromex.R.color.black);
                    StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.belromex.R.color.black));
                } else {
                    StatusBarUtil.setStatusBarColor(this, com.belromex.R.color.white);
                }
            }
            isRedBar = false;
            StatusBarLightMode = StatusBarUtil.StatusBarLightMode(this);
            StatusBarUtil.setDarkStatusIcon(this, true, StatusBarLightMode);
        }
        if (shownFragment instanceof NewSuperMarketMainFm || shownFragment instanceof SuperMarketMainFragment || shownFragment instanceof MallMarketFragment) {
            setTabSelectIds(0);
        } else if (shownFragment instanceof NewSortFragment) {
            setTabSelectIds(1);
        } else if (shownFragment instanceof ShoppingFragment) {
            setTabSelectIds(2);
        } else if (shownFragment instanceof MyFragment) {
            // Mine uses its own status bar colour with light icons, and re-arms isRedBar so the
            // next non-mine fragment gets the base colour back.
            isRedBar = true;
            StatusBarUtil.setStatusBarColor(this, com.belromex.R.color.colorB329FF);
            StatusBarUtil.setDarkStatusIcon(this, false, StatusBarLightMode);
            setTabSelectIds(3);
        }
    }

    // 获得设备信息
    private void getDevice() {
        // On API 23 and up, permissions are checked at runtime: with phone-state access granted
        // the report is sent now, otherwise it waits for the grant callback. Below API 23
        // permissions come with installation, so the report goes out at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int isReadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int isStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> stringList = new ArrayList<>();
            if (isReadPhone != PackageManager.PERMISSION_GRANTED) {
                stringList.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                getDeviceInfo(aty);
            }

            // A missing write-storage grant requests both read and write storage together.
            if (isStorage != PackageManager.PERMISSION_GRANTED) {
                stringList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                stringList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!stringList.isEmpty()) {
                requestPermission(stringList.toArray(new String[stringList.size()]));
            }
        } else {
            getDeviceInfo(aty);
        }

    }

    /**
     * Only the granted list is inspected; with no denial handler, refusing phone-state access
     * means no device report is sent this session.
     */
    private void requestPermission(String[] permissions) {
        AndPermission.with(this)
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                            getDeviceInfo(aty);
                        }
                    }
                }).start();
    }

    /**
     * 获取设备信息
     *
     * @param context
     */
    public void getDeviceInfo(Context context) {
        // 主板
        String BOARD = Build.BOARD;
        // android系统定制商
        String BRAND = Build.BRAND;
        // 设备参数
        String DEVICE = Build.DEVICE;
        // 显示屏参数
        String DISPLAY = Build.DISPLAY;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;

        String RELEASE = Build.VERSION.RELEASE;
        int SDK_INT = Build.VERSION.SDK_INT;

        // 手机上所有的Locale信息

        Locale locale = context.getResources().getConfiguration().locale;

        // ISO3166 2-letter country code.
        String Country = locale.getCountry();
        String DisplayLanguage = locale.getDisplayLanguage();
        String DisplayName = locale.getDisplayName();
        String DisplayVariant = locale.getDisplayVariant();

        int mnc = context.getResources().getConfiguration().mnc;
        int mcc = context.getResources().getConfiguration().mcc;
        int orientation = context.getResources().getConfiguration().orientation;
        int densityDpi;
        // Configuration exposes densityDpi from API 17; older systems read it from the default
        // display's metrics.
        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            densityDpi = context.getResources().getConfiguration().densityDpi;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
        }

        float fontScale = context.getResources().getConfiguration().fontScale;
        // Android机器的唯一标志码
        String szImei = DeviceUtils.getUniqueId(context);

        Log.i("Tag", "manufacturer = " + MANUFACTURER);
        Log.i("Tag", "brand = " + BRAND);
        Log.i("Tag", "board = " + BOARD);
        Log.i("Tag", "model = " + MODEL);
        Log.i("Tag", "display = " + DISPLAY);
        Log.i("Tag", "release = " + RELEASE);
        Log.i("Tag", "sdkInt = " + SDK_INT);
        Log.i("Tag", "country = " + Country);
        Log.i("Tag", "displayLanguage = " + DisplayLanguage);
        Log.i("Tag", "displayName = " + DisplayName);
        Log.i("Tag", "displayVariant = " + DisplayVariant);
        Log.i("Tag", "displayName = " + DisplayName);
        Log.i("Tag", "szImei = " + szImei);
        Log.i("Tag", "mcc = " + mcc);
        Log.i("Tag", "orientation = " + orientation);
        Log.i("Tag", "densityDpi = " + densityDpi);
        Log.i("Tag", "device = " + DEVICE);
        Log.i("Tag", "fontScale = " + fontScale);


        DataUtil.setMobileIMEI(szImei);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.isWifiEnabled();
        String ip = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        ip = intToIp(ipAddress);
        Log.e("Tag", "Ip=" + ip);
        Log.i("Tag", "screenszie = " + DensityUtils.getScreenW(aty) + "*" + DensityUtils.getScreenH(aty));
        // Default channel; the "LOACL_CHANNEL" activity meta-data replaces it. If the key is
        // absent getString yields null, and if there is no meta-data at all the exception is
        // swallowed and "YTX" stays.
        String channelSource = "YTX";
        try {
            ActivityInfo activityInfo = aty.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            channelSource = activityInfo.metaData.getString("LOACL_CHANNEL");
        } catch (Exception e) {
        }
        MobileInfo mobileInfo = new MobileInfo();
        mobileInfo.uniqueKey = szImei;
        mobileInfo.name = MANUFACTURER;
        mobileInfo.model = MODEL;
        mobileInfo.osName = "Android";
        mobileInfo.osVersion = RELEASE + "";
        // Removes any "Android" text from the release string; a release of "10" stays "10".
        mobileInfo.osVersion = mobileInfo.osVersion.replace("Android", "");
        mobileInfo.appVersion = "1.2.6";
        mobileInfo.screenResolution = DensityUtils.getScreenW(aty) + "*" + DensityUtils.getScreenH(aty);
        // The ".0" pattern keeps one decimal and no forced integer digit, so 6.23 becomes "6.2"
        // and 0.5 becomes ".5".
        mobileInfo.screenSize = "" + new DecimalFormat(".0").format(DensityUtils.getScreenPhysicalSize(aty));
        mobileInfo.screenDpi = "" + densityDpi;
        mobileInfo.systemLanguage = DisplayLanguage;
        mobileInfo.operator = SystemTool.getSimOperatorInfo(aty);
        mobileInfo.ip = ip;
        mobileInfo.memory = SystemTool.getTotalMemorySize(aty) + "";
        mobileInfo.channelSource = channelSource;
        Gson gson = new Gson();
        String data = gson.toJson(mobileInfo);
        // The upload's result is not inspected, so a failed report is not retried.
        UserManager.getInstance().saveMobileInfo(data, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int resultCode, HttpResult<ResultDate> result) {

            }
        });

    }

    /**
     * Only logs the account id; UserData.getAccountInfo() must be non-null here or this throws.
     */
    private void jpushSetAlias() {
        Log.e("Tag2222", "" + UserData.getAccountInfo().id);
    }

    /**
     * The int holds the address low byte first, so each byte is shifted down and masked;
     * 0x0100A8C0 gives 192.168.0.1. The mask also drops sign extension when the top byte is 128 or
     * more.
     */
    private String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");

        sb.append((ipInt >> 8) & 0xFF).append(".");

        sb.append((ipInt >> 16) & 0xFF).append(".");

        sb.append((ipInt >> 24) & 0xFF);

        return sb.toString();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void appInit() {
        // With a cookie and login status 1, the profile is fetched and its tags and account
        // stored; a failed or non-200 reply leaves UserData as it was. Otherwise the tags become
        // just "SYSTEM1".
        if (DataUtil.getCookie() != null && DataUtil.getLoginStatus() == 1) {
            UserManager.getInstance().getUserInfo(new HashMap<String, String>(), new HttpPostListener<UserAccountInfo>() {
                @Override
                public void onResult(int resultCode, HttpResult<UserAccountInfo> result) {
                    if (resultCode == 200) {
                        UserAccountInfo userAccountInfo = result.getData();
                        if (userAccountInfo.result) {
                            UserData.setTags(userAccountInfo.tags);
                            UserData.setAccountInfo(userAccountInfo.account);

                        }
                    }
                }
            });
        } else {
            HashSet<String> hashSet = new HashSet<>();
            hashSet.add("SYSTEM1");
            UserData.setTags(hashSet);
        }
        try {
            // Leftover camera image deletion; any failure is printed and startup continues.
            FileUtils.deleteCameraImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes onStart and later getIntent calls see the new extras rather
        // than the launch ones.
        setIntent(intent);
        messageToActivity(intent.getBundleExtra("messageBundle"));
        Log.e("yw", "onNewIntent");
        String goMain = intent.getStringExtra("go_main");
        // The home fragment's onChange runs even when home is already shown and changeFragment
        // returns early.
        if (goMain != null && goMain.equals("go_main")) {
            changeFragment(indexFragment);
            indexFragment.onChange();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // A type of 16 picks cart and 20 picks mine; 27 and every other value pick home. This
        // applies only while no fragment is shown yet; afterwards the current fragment is kept, so
        // a later type of 16 does not switch to cart. The cart choice here has no login check.
        fragmentTyep = intent.getIntExtra("type", 0);
        if (fragmentTyep == 16) {
            changeFragment(currentFragment == null ? cartFragment : currentFragment);
        } else if (fragmentTyep == 20) {
            changeFragment(currentFragment == null ? mineFragment : currentFragment);
        } else if (fragmentTyep == 27) {
            changeFragment(currentFragment == null ? indexFragment : currentFragment);
        } else {
            changeFragment(currentFragment == null ? indexFragment : currentFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is relaunched from the launcher while this activity is already in a task,
        // this duplicate finishes so the existing task resumes as it was. hasCategory is checked
        // first, so action is only compared on launcher intents.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                Log.e("pppq","+++++++++++++++++");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume so fragments resuming inside it already see the
        // activity as foreground.
        isForeground = true;
        super.onResume();
        if (currentFragment != null) {
            changeBottomChecked(currentFragment);
        }
        // Posts the event getCartSize subscribes to, refreshing the badge each time a logged-in
        // user returns.
        if (DataUtil.getLoginStatus() == 1) {
            DNBus.getDefault().post("ytx_add_cart");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cart and mine request codes switch fragments on success; other request codes
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CART_TO:
                    changeFragment(cartFragment);
                    break;

                case MY_TO:
                    changeFragment(mineFragment);
                    break;
            }
        } else {
            // The tab tapped before the login screen was already highlighted, so a cancelled login
            // re-highlights the tab of the fragment still shown.
            changeBottomChecked(currentFragment);
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Pairs with registerMessageReceiver in setRootView.
        unregisterReceiver(mMessageReceiver);
        // The exit time is stored in whole seconds as an int.
        DataUtil.setAppExitTime((int) (System.currentTimeMillis() / 1000L));
        Log.e("Home", "onDestroy");
        super.onDestroy();
    }

    /**
     * 注册消息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter uses the highest priority, and only MESSAGE_RECEIVED_ACTION is accepted.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);

    }

    /**
     * 消息接收器
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * 推送消息跳转Activity
     *
     * @param bundle
     */
    private void messageToActivity(Bundle bundle) {
        // The push extras are read as a JSON string. Type 1 opens a system notice with its id; 2,
        // 3 and 4 open SecondActivity with type 26, 10 or 7 plus order or item ids. A missing or
        // unknown type makes optInt return 0 or an unlisted value, so nothing opens. The push
        // bundle itself gets the extra keys, so the target receives the original push data too.
        if (bundle != null) {
            String extraJson = bundle.getString("cn.jpush.android.EXTRA");
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                int type = jsonObject.optInt("type");
                Intent intent;
                switch (type) {
                    case 1:
                        intent = new Intent(aty, SystemNoticeActivity.class);
                        intent.putExtra("id", jsonObject.optString("id",""));
                        aty.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(aty, SecondActivity.class);
                        bundle.putString("orderId", jsonObject.optString("orderNo",""));
                        bundle.putInt("type", 26);
                        intent.putExtras(bundle);
                        aty.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(aty, SecondActivity.class);
                        bundle.putString("orderId", jsonObject.optString("orderNo",""));
                        bundle.putInt("type", 10);
                        bundle.putString("productId", jsonObject.optString("itemId",""));
                        intent.putExtras(bundle);
                        aty.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(aty, SecondActivity.class);
                        bundle.putInt("type", 7);
                        intent.putExtras(bundle);
                        aty.startActivity(intent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every tab then selects one; index must be 0 to 3, and lyBottoms must already be built
     * by initData.
     */
    private void setTabSelectIds(int index) {
        for (int i=0;i<lyBottoms.size();i++){
            lyBottoms.get(i).setSelected(false);
        }
        lyBottoms.get(index).setSelected(true);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case com.belromex.inlife.R.id.lyBottomIndex:
                // Only a home fragment implementing SuperMarketInterFace is told to refresh its
                // messages before being shown.
                if (indexFragment instanceof SuperMarketInterFace) {
                    ((SuperMarketInterFace) indexFragment).updateNewMessage();
                }
                changeFragment(indexFragment);
                setTabSelectIds(0);
                break;
            case com.belromex.inlife.R.id.lyBottomCategory:
                changeFragment(categoryFragment);
                setTabSelectIds(1);
                break;
            case com.belromex.inlife.R.id.lyBottomCart:
                // The tab is highlighted before the login check; a cancelled login is undone in
                // onActivityResult.
                setTabSelectIds(2);
                if (DataUtil.getLoginStatus() == 0) {
                    // When SystemTool.aboutOnclick returns true for the current time, the tap is
                    // dropped and no login screen is opened.
                    if (SystemTool.aboutOnclick(System.currentTimeMillis()))
                        return;
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("form",CART_TO);
                    startActivityForResult(intent, CART_TO);
                    overridePendingTransition(com.belromex.R.anim.out_downtoup, com.belromex.R.anim.in_downtoup);
                } else {
                    changeFragment(cartFragment);
                    // onReResume runs after the swap, even if the cart was already shown.
                    cartFragment.onReResume();
                }
                break;
            case com.belromex.inlife.R.id.lyBottomMine:
                setTabSelectIds(3);
                if (DataUtil.getLoginStatus() == 0) {
                    if (SystemTool.aboutOnclick(System.currentTimeMillis()))
                        return;
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("form",MY_TO);
                    startActivityForResult(intent, MY_TO);
                    overridePendingTransition(com.belromex.R.anim.out_downtoup, com.belromex.R.anim.in_downtoup);
                } else {
                    // Unlike the cart tab, mine's onChange runs before the fragment is shown.
                    mineFragment.onChange();
                    changeFragment(mineFragment);
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        Log.e("asdasda","initData");
        // Handles a push payload carried by the launch intent; later ones arrive through
        // onNewIntent.
        messageToActivity(getIntent().getBundleExtra("messageBundle"));
        jpushSetAlias();
        String tankuangKey = MallMarketFragment.Companion.getSTORAGE_INDEX_TANKUANG();
        Object o = YTXStorage.getObjectValue(HomeActivity.this, tankuangKey);
        // A stored popup record has its shown flag cleared and is written back, so it counts as
        // not yet shown after each init.
        if (o != null){
            TankuangBean tankuangBean = GsonUtil.parseJsonWithGson(o.toString(), TankuangBean.class);
            tankuangBean.setAlreadyShow(false);
            String tankuangBeanJson = GsonUtil.beanToJson(tankuangBean);
            YTXStorage.setObjectValue(HomeActivity.this, tankuangKey, tankuangBeanJson);
        }

        // New fragment instances are made on every initData, and changeFragment compares against
        // these.
        indexFragment = new MallMarketFragment();
        categoryFragment = new NewSortFragment();
        cartFragment = new ShoppingFragment();
        // The cart fragment's callback returns the user to the home tab.
        cartFragment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, View v) {
                changeFragment(indexFragment);
                setTabSelectIds(0);
            }
        });
        mineFragment = new MyFragment();
        lyBottoms = new ArrayList<>();
        lyBottoms.add(lyBottomIndex);
        lyBottoms.add(lyBottomCategory);
        lyBottoms.add(lyBottomCart);
        lyBottoms.add(lyBottomMine);
        // Regions are refetched when the cache is empty or the stored version code is not 27;
        // success records 27, so later launches skip the call. A failed fetch leaves the version
        // code unchanged and the next init tries again.
        if (TextUtils.isEmpty(AddressManager.getAllRedion()) || DataUtil.getAppLastVersionCode() != 27) {
            UserManager.getInstance().getAllRegion(new HashMap<String, String>(), new HttpPostListener<RegionInfo>() {
                @Override
                public void onResult(int resultCode, HttpResult<RegionInfo> result) {
                    if (resultCode == 200) {
                        AddressManager.setAllRedion(result.getData());
                        DataUtil.setAppLastVersionCode(27);
                    }
                }
            });
        }
        httpCaptcha();

        // Home is highlighted now, before onStart may pick another fragment.
        setTabSelectIds(0);
        getCartSize();
        gestureDetector = new GestureDetector(aty, new GestureDetector.SimpleOnGestureListener() {
            // 双击的第二下Touch down时触发
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on the home tab is broadcast so subscribers can react, such as
                // scrolling home content.
                DNBus.getDefault().post("bus_doubleclick");
                return super.onDoubleTap(e);
            }
        });
        lyBottomIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Whatever the result code, a null data payload falls back to a CaptchaInfo with captchaType
     * "0", so DataSaveUtil always holds a value after the reply.
     */
    private void httpCaptcha() {
        UserManager.getInstance().getCaptchaType(new HttpPostAdapterListener<CaptchaInfo>() {
            @Override
            public void onResult(int resultCode, HttpResult<CaptchaInfo> result) {
                if (result.getJsonResult().data != null) {
                    DataSaveUtil.getInstance().setData(result.getJsonResult().data);
                } else {
                    CaptchaInfo captchaInfo = new CaptchaInfo();
                    captchaInfo.captchaType = "0";
                    DataSaveUtil.getInstance().setData(captchaInfo);
                }
            }
        });
    }

    @Subscribe("ytx_add_cart")
    public void getCartSize() {
        // Runs only when logged in; a logged-out user's badge is left as it is.
        if (DataUtil.getLoginStatus() == 1) {
            ShopManager.getInstance().getCartCounts(new HttpPostListener() {
                @Override
                public void onResult(int resultCode, org.kymjs.kjframe.http.impl.HttpResult result) {
                    if (resultCode ==200){
                        CartCountResponse cartCountResponse = GsonUtil.parseJsonWithGson(result.getJsonData().toString(),CartCountResponse.class);
                        // A count above 0 shows the badge with that number; a count of 0 or a
                        // failed parse hides it. A non-200 reply leaves the badge unchanged.
                        if (cartCountResponse != null && cartCountResponse.getNumber()>0) {
                            ivCornerMark.setNum(cartCountResponse.getNumber() );
                            ivCornerMark.setVisibility(View.VISIBLE);
                        } else {
                            ivCornerMark.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long newTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses less than 2000 ms apart exit the whole app: presses at 10000 and
            // 11500 exit, while a second press at 12500 just shows the toast again and restarts
            // the window.
            if (newTime - firstTime < 2000) {
                DataUtil.setAppExitTime((int) (System.currentTimeMillis() / 1000L));
                KJActivityStack.create().AppExit();
            } else {
                ToastUtils.showMessage("再点击一次退出");
                firstTime = System.currentTimeMillis();
            }
            // Back is always consumed here, so the activity is never simply finished by the
            // default handler.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
