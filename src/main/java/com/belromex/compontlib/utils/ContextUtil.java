package com.belromex.compontlib.utils;

import android.content.Context;

import org.kymjs.kjframe.app.MyApplication;

/**
 * The application context for code that holds no activity (image URLs sized in pixels, stored
 * settings, location): the one the Application keeps once it is created.
 */
public class ContextUtil {

    private ContextUtil() {
    }

    public static Context getApplicationContext() {
        return MyApplication.gainContext();
    }
}
