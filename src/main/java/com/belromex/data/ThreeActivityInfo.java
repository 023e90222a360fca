/*
 * One sale activity attached to an order-list entry: its status, type, schedule id and the sale
 * window given by saleStart and saleEnd. create reads each key with org.json opt getters into a
 * new instance.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 订单列表的三种活动
 */
public class ThreeActivityInfo extends Entity implements Entity.Builder<ThreeActivityInfo> {

    /**
     * threeActivityStatus : 1
     * saleEnd : 1467794879000
     * saleStart : 1467792000000
     * activityType : PRE_SELL
     * scheduleId : 1491
     */
    private static ThreeActivityInfo info;
    public int threeActivityStatus;
    public long saleEnd;
    public long saleStart;
    public String activityType;
    public long scheduleId;

    public static Builder<ThreeActivityInfo> getInfo() {
        if (info == null) {
            info = new ThreeActivityInfo();
        }
        return info;
    }

    @Override
    public ThreeActivityInfo create(JSONObject obj) {

        ThreeActivityInfo info = new ThreeActivityInfo();

        info.threeActivityStatus = obj.optInt("threeActivityStatus");
        // Missing times read as 0 and a missing activityType as the empty string.
        info.saleEnd = obj.optLong("saleEnd");
        info.saleStart = obj.optLong("saleStart");
        info.activityType = obj.optString("activityType");
        info.scheduleId = obj.optLong("scheduleId");

        return info;
    }
}
