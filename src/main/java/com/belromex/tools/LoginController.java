/*
 * Resets local state on logout. It clears JPush notifications, login status, cookie, cached
 * address and account info, resets the push tags to a single default, and turns sound and
 * vibration back on. It then rebuilds the notification builder so that it uses those flags.
 */
package com.belromex.tools;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;

public class LoginController {
    public static void loginout(Context context) {

        JPushInterface.clearAllNotifications(context);// 清空所有通知
        DataUtil.setLoginstatus(0);// 重置为非登录状态
        DataUtil.setCookie("");
        //清除全局缓存地址
        YTXStorage.setStringValue("PRODUCT_SELECT_ADDRESS", "");
        // 清除accountInfo
        UserData.setAccountInfo(null);
        //重置极光tag
        HashSet<String> set = new HashSet<>();
        set.add("SYSTEM1");
        UserData.setTags(set);
        MessageCount.setMessageSound(true);
        MessageCount.setMessageVibrate(true);
        // This has to come after the two setters, because the builder reads the stored flags when
        // it is created.
        MessageCount.setNotificationBuilder(context);
    }
}
