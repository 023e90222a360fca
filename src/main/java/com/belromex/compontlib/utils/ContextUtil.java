package com.belromex.compontlib.utils;

import android.content.Context;

import org.kymjs.kjframe.app.MyApplication;

/**
 * The application context for code that holds no activity; the same one MyApplication keeps.
 */
public class ContextUtil {

    public static Context getApplicationContext() {
        return MyApplication.gainContext();
    }
}
