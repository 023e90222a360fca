package com.belromex.manager;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created (SwipeBackActivity adds each one in
 * onCreate and removes it in onDestroy) and closes groups of them to return to a screen further
 * down. Screens are matched by class name, so this class does not depend on the screens.
 */
public class ActivityCollector {

    private static final String HOME_ACTIVITY = "com.belromex.activity.HomeActivity";
    private static final String INLIFE_MAIN_ACTIVITY = "com.belromex.inlife.activity.InLifeMainActivity";
    private static final String LOGIN_ACTIVITY = "com.belromex.activity.LoginActivity";
    private static final String SECOND_ACTIVITY = "com.belromex.activity.SecondActivity";
    private static final String ACCOUNT_SECURITY_ACTIVITY = "com.belromex.activity.AccountSecurityActivity";

    /** SecondActivity "type" of the my-orders page. */
    private static final int TYPE_MY_ORDER = 6;
    /** SecondActivity "type" of the product detail page. */
    private static final int TYPE_PRODUCT_DETAIL = 10;

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every activity. */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Closes every screen above the home screens (the mall home and the InLife main screen). */
    public static void toHomeActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            String name = activity.getClass().getName();
            if (!HOME_ACTIVITY.equals(name) && !INLIFE_MAIN_ACTIVITY.equals(name)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * After a registration: closes the login screen and every screen opened from it, so the user
     * is back where the login was asked for.
     */
    public static void resgsterToExistLoginActivity() {
        int index = lastIndexOf(LOGIN_ACTIVITY, -1);
        if (index >= 0) {
            finishFrom(index);
        }
    }

    /** Goes back to the open my-orders page: closes the screens above it. */
    public static void toExistMyFragemntActivity() {
        int index = lastIndexOf(SECOND_ACTIVITY, TYPE_MY_ORDER);
        if (index >= 0) {
            finishFrom(index + 1);
        }
    }

    /** Goes back to the open product detail page: closes the screens above it. */
    public static void toExistProductActivity() {
        int index = lastIndexOf(SECOND_ACTIVITY, TYPE_PRODUCT_DETAIL);
        if (index >= 0) {
            finishFrom(index + 1);
        }
    }

    /** Goes back to the account security page: closes the screens above it. */
    public static void backtoAccountannSecurity() {
        int index = lastIndexOf(ACCOUNT_SECURITY_ACTIVITY, -1);
        if (index >= 0) {
            finishFrom(index + 1);
        }
    }

    /** Whether a SecondActivity showing the page of this "type" is open. */
    public static boolean isExistFragment(int type) {
        return lastIndexOf(SECOND_ACTIVITY, type) >= 0;
    }

    /**
     * Index of the newest open activity of the class named, or -1. With type >= 0 only an
     * activity whose intent carries that int "type" extra matches.
     */
    private static int lastIndexOf(String className, int type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!className.equals(activity.getClass().getName())) {
                continue;
            }
            if (type < 0) {
                return i;
            }
            Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
            if (extras != null && extras.getInt("type", -1) == type) {
                return i;
            }
        }
        return -1;
    }

    /** Closes the activities from index to the top of the list. */
    private static void finishFrom(int index) {
        for (int i = activities.size() - 1; i >= index; i--) {
            Activity activity = activities.remove(i);
            activity.finish();
        }
    }
}
