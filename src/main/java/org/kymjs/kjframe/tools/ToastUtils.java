package org.kymjs.kjframe.tools;

import android.content.Context;
import android.widget.Toast;

import org.kymjs.kjframe.app.MyApplication;

/**
 * Short toasts. The one-argument form uses the application context, so it can be called where no
 * activity is at hand.
 */
public class ToastUtils {

    public static void showMessage(Context context, String message) {
        // A finished screen may still hand in its context; the application context outlives it.
        Context target = context != null ? context.getApplicationContext() : MyApplication.gainContext();
        Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        showMessage(MyApplication.gainContext(), message);
    }
}
