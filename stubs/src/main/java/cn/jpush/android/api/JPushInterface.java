// Stand-in for JPush (cn.jpush.android.api.JPushInterface), a device push service that can't run
// here: nothing registers with a push server and no notification is ever posted. Tag and alias
// requests are answered with NO_PUSH_SERVICE; clearAllNotifications clears the app's notifications.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Collections;
import java.util.Set;

public final class JPushInterface {

    /** The answer to tag and alias requests: there is no push service to take them. */
    public static final int NO_PUSH_SERVICE = -1;

    private JPushInterface() {
    }

    /** Would register the device with the push server; there is none here. */
    public static void init(Context context) {
    }

    /** Would switch the SDK's logging; the stand-in logs nothing. */
    public static void setDebugMode(boolean debug) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(NO_PUSH_SERVICE, null, tags);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(NO_PUSH_SERVICE, alias, Collections.emptySet());
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** Would style the notifications pushes post; none are posted here. */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }
}
