package com.belromex.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Colours the status bar and chooses dark or light status bar icons.
 */
public class StatusBarUtil {

    /** StatusBarLightMode result: dark icons could not be set (below Android 6). */
    public static final int LIGHT_MODE_NONE = 0;
    /** StatusBarLightMode result: dark icons set through the Android 6 system UI flag. */
    public static final int LIGHT_MODE_ANDROID_M = 3;

    /** Colours the status bar with a colour resource. */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        setColor(activity, ContextCompat.getColor(activity, colorId));
    }

    /** Colours the status bar with a colour value. */
    public static void setColor(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Height of the status bar in px, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Transparent status bar with the content drawn under it (full-screen pages). */
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Translucent status bar over the content. */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Whether the system can draw the content under the status bar (Android 4.4 and later). */
    public static boolean isTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Dark status bar icons and text, for light bars. */
    public static void setStatusTextColorBlack(Window window) {
        setLightStatusBar(window, true);
    }

    /** Light status bar icons and text, for dark bars. */
    public static void setStatusTextColorWhite(Window window) {
        setLightStatusBar(window, false);
    }

    /**
     * Turns on dark status bar icons where the system allows it and returns how it was done
     * ({@link #LIGHT_MODE_ANDROID_M}) or {@link #LIGHT_MODE_NONE}.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setLightStatusBar(activity.getWindow(), true);
            return LIGHT_MODE_ANDROID_M;
        }
        return LIGHT_MODE_NONE;
    }

    /** Dark (dark = true) or light icons, in the mode StatusBarLightMode returned. */
    public static void setDarkStatusIcon(Activity activity, boolean dark, int lightMode) {
        if (lightMode == LIGHT_MODE_ANDROID_M) {
            setLightStatusBar(activity.getWindow(), dark);
        }
    }

    private static void setLightStatusBar(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
