package org.kymjs.kjframe.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.kymjs.kjframe.app.MyApplication;

/**
 * One toast for the whole app: a new message replaces the one still showing instead of queueing
 * behind it. Calls from a worker thread are posted to the main thread.
 */
public class ToastUtil {
    private static ToastUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void showToast(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MyApplication.gainContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shown for a failed answer that carries no message: the toast tells the server's code.
     */
    public void showCodeMessage(String code) {
        showToast("请求失败(" + code + ")");
    }
}
