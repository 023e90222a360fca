/*
 * Holds six notification switches (push, asset, logistics, sound, vibration, system) and fills
 * them from JSON with Gson. `getInfo` gives the shared factory, and `create` returns a new
 * settings object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageSettingInfo extends Entity implements
        Entity.Builder<MessageSettingInfo> {

    private static MessageSettingInfo info;

    /**
     * Each switch starts as false, so any key missing from the JSON reads as off.
     */
    public boolean isMessageNotice;//消息推送
    public boolean isAssetsNotice;//资产消息提醒
    public boolean isDeliveryNotice;//物流消息提醒
    public boolean isVoice;//声音
    public boolean isVibration;//震动
    public boolean isSystemNotice;//系统消息提醒

    /**
     * Creates the shared factory on the first call and reuses it.
     */
    public static Entity.Builder<MessageSettingInfo> getInfo() {
        if (info == null) {
            info = new MessageSettingInfo();
        }
        return info;
    }

    @Override
    public MessageSettingInfo create(JSONObject json) {
        MessageSettingInfo info = new MessageSettingInfo();
        // JSON keys must match these field names exactly, for example `isVoice`.
        info = new Gson().fromJson(json.toString(), MessageSettingInfo. class);
        return info;
    }

}
