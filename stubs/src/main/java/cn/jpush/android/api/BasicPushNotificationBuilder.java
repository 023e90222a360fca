// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api.BasicPushNotificationBuilder):
// the Notification flags and defaults pushed notifications are shown with.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
