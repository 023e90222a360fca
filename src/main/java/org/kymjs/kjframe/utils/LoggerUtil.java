package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Log lines under one tag, so the app's own output can be filtered.
 */
public class LoggerUtil {
    private static final String TAG = "kjframe";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
