package com.belromex.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app. When the count drops to 0 the app has gone to the
 * background: {@link #isAppGoBackGround} is set and {@link #startbackGroundMilsTime} records when.
 * The screen that comes back to the front adds the time spent away to {@link #backGroundTime}.
 * Register one instance with {@link Application#registerActivityLifecycleCallbacks}.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /** True from the moment the last visible activity stops until a screen reads it. */
    public static boolean isAppGoBackGround = false;
    /** Total time in ms the app has spent in the background. */
    public static long backGroundTime = 0;
    /** When the app last went to the background (System.currentTimeMillis()). */
    public static long startbackGroundMilsTime = 0;

    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            isAppGoBackGround = true;
            startbackGroundMilsTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
