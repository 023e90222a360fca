package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen sizes, read from the context's display metrics on every call.
 */
public class DensityUtils {

    /** dp to px, rounded: 10 dp at density 3 gives 30 px. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** sp to px, rounded, following the user's font scale. */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in px of the display the activity's window is shown on, the width a full-width
     * dialog or page gets.
     */
    public static int getDialogW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** The screen's diagonal in inches, from its real pixels and dpi. */
    public static double getScreenPhysicalSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /** Height in px of the status bar, 0 when the system names none. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
