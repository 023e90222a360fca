/*
 * Converts dp to whole pixels, rounding: 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
 */
package com.belromex.widget.inLifeIndictor;

import android.content.Context;

/**
 * Unit conversion for the tab navigator.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
