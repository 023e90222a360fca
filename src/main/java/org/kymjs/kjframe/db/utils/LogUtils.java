package org.kymjs.kjframe.db.utils;

import android.util.Log;

/**
 * Log lines of the database layer and its users.
 */
public class LogUtils {
    private static final String TAG = "kjframe-db";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
