package org.kymjs.kjframe.app;

import android.app.Application;
import android.content.Context;

/**
 * The framework's Application: it keeps the application context so that code holding no
 * activity (HttpManager, AMapLocationUtil, adapters) can reach it through gainContext().
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The application context, set when the Application is created.
     */
    public static Context gainContext() {
        return context;
    }
}
