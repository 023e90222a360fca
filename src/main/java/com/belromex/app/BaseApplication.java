package com.belromex.app;

import com.belromex.listener.ActivityLifecycleListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.kymjs.kjframe.app.MyApplication;

/**
 * The app's Application (android:name in the manifest).
 */
public class BaseApplication extends MyApplication {

    /**
     * The WeChat API the share and pay screens send their requests through. The main screens
     * replace it with the one they register.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        // SwipeBackActivity reads the time the app went to the background from this listener
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }
}
