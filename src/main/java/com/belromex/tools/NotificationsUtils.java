package com.belromex.tools;

import androidx.core.app.NotificationManagerCompat;

import org.kymjs.kjframe.app.MyApplication;

/**
 * Whether the system lets this app post notifications (the app's notification switch in the
 * system settings).
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MyApplication.gainContext()).areNotificationsEnabled();
    }
}
