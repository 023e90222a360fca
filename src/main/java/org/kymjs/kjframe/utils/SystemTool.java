package org.kymjs.kjframe.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts and small helpers on times.
 */
public class SystemTool {
    /** Taps closer than this to the one before are dropped by {@link #aboutOnclick}. */
    private static final long CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * True when the tap at time (ms) follows the previous one by less than a second; the caller
     * then drops it. Every call becomes the new previous tap.
     */
    public static synchronized boolean aboutOnclick(long time) {
        boolean tooSoon = Math.abs(time - lastClickTime) < CLICK_INTERVAL;
        lastClickTime = time;
        return tooSoon;
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getDataTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The SIM's operator name, "" without a SIM or telephony. */
    public static String getSimOperatorInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** The device's total memory in bytes. */
    public static long getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
