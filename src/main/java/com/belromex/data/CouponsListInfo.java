/*
 * Builds one coupon list row from JSON. Besides the parsed fields it carries view state
 * (isVisibal, isCheck, isChecked, intPosition, couponId) that create leaves at defaults or sets to
 * fixed values. getInfo here is an instance method, so reaching the shared builder takes an
 * existing instance.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CouponsListInfo extends Entity implements Entity.Builder<CouponsListInfo> {
    public long id;
    /**
     * useTime starts as null, but create replaces it with optString's result, which is an empty
     * string when the key is missing.
     */
    public String useTime = null;
    public String name;
    public long startTime;
    public long endTime;
    public String batchCode;
    public String creatorNickName;
    public long receiveTime;
    public String conditionFullAmount;
    public String denomination;
    public boolean whetherReceive;
    public boolean isVisibal = false;
    public boolean isCheck = false;
    public int intPosition;
    public boolean isChecked;
    public Long couponId;

    private static CouponsListInfo info;

    public Builder<CouponsListInfo> getInfo() {
        if (info == null) {
            info = new CouponsListInfo();
        }
        return info;
    }

    @Override
    public CouponsListInfo create(JSONObject jsonObject) {
        CouponsListInfo info = new CouponsListInfo();
        // A null input returns a blank object whose intPosition is 0; a parsed object always has
        // intPosition -1 and couponId null, since no key feeds couponId.
        if (jsonObject != null) {
            info.batchCode = jsonObject.optString("batchCode");
            info.id = jsonObject.optLong("id");
            info.useTime = jsonObject.optString("useTime");
            info.creatorNickName = jsonObject.optString("creatorNickName");
            info.name = jsonObject.optString("name");
            info.startTime = jsonObject.optLong("startTime");
            info.endTime = jsonObject.optLong("endTime");
            info.receiveTime = jsonObject.optLong("receiveTime");
            info.conditionFullAmount = jsonObject.optString("conditionFullAmount");
            info.denomination = jsonObject.optString("denomination");
            info.whetherReceive = jsonObject.optBoolean("whetherReceive");
            info.intPosition = -1;
        }
        return info;
    }
}
