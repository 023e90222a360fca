package org.kymjs.kjframe.tools.toast;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device the layouts adapt to.
 */
public class QMUIDeviceHelper {

    /**
     * True on screens of the large size class or bigger (about 7 inches and up).
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
