/*
 * Keeps the message sound, vibration and notification switches in YTXStorage, then builds the
 * default JPush notification style from the sound and vibration flags. When nothing is stored,
 * sound defaults to off, vibration to on and notifications to on.
 */
package com.belromex.tools;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

public class MessageCount {

    //获取声音设置
    public static boolean getMessageSound(){
        return YTXStorage.getBooleanValue("MESSAGE_SOUND_FLAG", false);
    }
    //声音设置
    public static void setMessageSound(boolean flag){
        YTXStorage.setBooleanValue("MESSAGE_SOUND_FLAG", flag);
    }
    //获取消息震动设置
    public static boolean getMessageVibrate(){
        return YTXStorage.getBooleanValue("MESSAGE_VIBRATE_FLAG", true);
    }
    //消息震动设置
    public static void setMessageVibrate(boolean flag){
        YTXStorage.setBooleanValue("MESSAGE_VIBRATE_FLAG", flag);
    }
    //获取通知开关设置
    public static boolean getNotificationPower(){
        return YTXStorage.getBooleanValue("MESSAGE_NOTIFICATION_POWER", true);
    }
    //通知开关设置
    public static void setNotificationPower(boolean flag){
        YTXStorage.setBooleanValue("MESSAGE_NOTIFICATION_POWER", flag);
    }
    public static void setNotificationBuilder(Context context){
        // Lights and auto-cancel are always set. The defaults follow the flags: both on gives
        // sound, vibration and lights; sound only gives sound and lights; vibration only gives
        // vibration and lights; neither gives lights only. The notification power flag is not
        // consulted here.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        //按声音、震动设置组合提示音，振动，指示灯
        // 震动：Notification.DEFAULT_VIBRATE
        // 声音：Notification.DEFAULT_SOUND
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS|
                Notification.FLAG_AUTO_CANCEL;
        if( getMessageSound() && getMessageVibrate() ){
            builder.notificationDefaults = Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE|
                    Notification.DEFAULT_LIGHTS;
        }else if ( getMessageSound() && getMessageVibrate() == false ){
            builder.notificationDefaults = Notification.DEFAULT_SOUND|
                    Notification.DEFAULT_LIGHTS;
        }else if(getMessageSound() == false && getMessageVibrate()){
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE|
                    Notification.DEFAULT_LIGHTS;
        }else{
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }
        // This replaces JPush's default builder, so it must be called again after a flag changes
        // for the change to take effect.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
