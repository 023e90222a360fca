package com.belromex.compontlib.utils;

import android.content.Context;

import org.kymjs.kjframe.app.MyApplication;

/**
 * The application context for code that has no context of its own; the app's Application provides
 * it.
 */
public class ContextUtil {

    public static Context getApplicationContext() {
        return MyApplication.gainContext();
    }
}
