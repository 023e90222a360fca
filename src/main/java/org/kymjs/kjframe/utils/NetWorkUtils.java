/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service. The no-argument form uses MyApplication.gainContext(), and the context form falls back
 * to that when it is given null.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.kymjs.kjframe.app.MyApplication;

/**
 * Whether the device can reach the network now.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return isNetworkAvailable();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(MyApplication.gainContext());
    }
}
