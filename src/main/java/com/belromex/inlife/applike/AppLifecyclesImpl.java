/*
 * Application lifecycle hooks added by InLifeGlobalConfiguration. Only onCreate does work: it
 * installs a handler listener on the app component's AppManager, and that listener ignores every
 * message it receives, while attachBaseContext and onTerminate are left empty.
 */
package com.belromex.inlife.applike;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;

import com.belromex.compontlib.delegate.AppLifecycles;
import com.belromex.compontlib.integration.AppManager;
import com.belromex.compontlib.utils.YTXUtils;

/**
 * AppLifecycles 的实现类
 */
class AppLifecyclesImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        // AppManager 管理 Activity 的生命周期
        YTXUtils.obtainAppComponentFromContext(application).appManager().setHandleListener(new AppManager.HandleListener() {
            @Override
            public void handleMessage(AppManager appManager, Message message) {

            }
        });
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
