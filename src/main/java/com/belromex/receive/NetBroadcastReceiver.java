package com.belromex.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screen registered in evevt when the network changes: the type of the active network
 * (ConnectivityManager.TYPE_*), or -1 when there is none.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public static NetEvevt evevt;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || evevt == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        evevt.onNetChange(info != null && info.isConnected() ? info.getType() : -1);
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
