package com.belromex.compontlib.utils;

import com.belromex.manager.ActivityCollector;

/**
 * App-wide helpers of the component library.
 */
public class YTXUtils {

    /** Closes every open screen of the app, e.g. when the user refuses the privacy terms. */
    public static void killAll() {
        ActivityCollector.finishAll();
    }
}
