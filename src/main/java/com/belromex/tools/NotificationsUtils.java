package com.belromex.tools;

import androidx.core.app.NotificationManagerCompat;

import com.belromex.compontlib.utils.ContextUtil;

/**
 * Whether the system lets the app post notifications.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(ContextUtil.getApplicationContext()).areNotificationsEnabled();
    }
}
