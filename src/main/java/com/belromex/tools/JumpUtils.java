package com.belromex.tools;

import android.app.Activity;
import android.content.Intent;

import com.belromex.manager.ActivityCollector;

/**
 * Jumps between screens that several pages share. The targets are named by class name, so this
 * class does not depend on the screens.
 */
public class JumpUtils {

    private static final String INLIFE_MAIN_ACTIVITY = "com.belromex.inlife.activity.InLifeMainActivity";
    private static final String SECOND_ACTIVITY = "com.belromex.activity.SecondActivity";
    /** The InLife main screen's cart tab ("state" extra). */
    private static final int INLIFE_CART = 2;
    /** SecondActivity "type" of the my-orders page. */
    private static final int TYPE_MY_ORDER = 6;

    /** Opens the cart tab of the InLife main screen, reusing the open main screen. */
    public static void jumpCart(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, INLIFE_MAIN_ACTIVITY);
        intent.putExtra("state", INLIFE_CART);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Leaves a pay-success page for the my-orders page: back to it when it is open, else a new
     * one; the pay-success page closes.
     */
    public static void paySuccessJump(Activity activity) {
        if (activity == null) {
            return;
        }
        if (ActivityCollector.isExistFragment(TYPE_MY_ORDER)) {
            ActivityCollector.toExistMyFragemntActivity();
        } else {
            Intent intent = new Intent();
            intent.setClassName(activity, SECOND_ACTIVITY);
            intent.putExtra("type", TYPE_MY_ORDER);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
