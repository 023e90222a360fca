package org.kymjs.kjframe.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Reads the kind of network the device is on when {@link #init} is called.
 */
public class ToolNetwork {
    private String networkType = "NONE";

    /**
     * Takes the current network: "WIFI", the mobile subtype ("LTE", "HSPA" ...) or "MOBILE", the
     * type name of any other network, or "NONE" when there is none.
     */
    public ToolNetwork init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            networkType = "NONE";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = TextUtils.isEmpty(info.getSubtypeName()) ? "MOBILE" : info.getSubtypeName();
        } else {
            networkType = info.getTypeName();
        }
        return this;
    }

    public String getNetworkType() {
        return networkType;
    }
}
