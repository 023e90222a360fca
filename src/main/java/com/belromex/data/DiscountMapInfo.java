/*
 * Parses one discount entry: an activity name and id, item ids held as a single string, a discount
 * amount, a free-delivery flag, and a private ruleId that no method here returns.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DiscountMapInfo extends Entity implements Entity.Builder<DiscountMapInfo> {
    public String  activeName;
    public long activityId;
    public String itemIds;
    public double discountAmount;
    public boolean isDeliveryFreeFee;
    private long ruleId;
    private static DiscountMapInfo info = null;
    public static Builder<DiscountMapInfo> getInfo() {
        if (info == null) {
            info = new DiscountMapInfo();
        }
        return info;
    }
    @Override
    public DiscountMapInfo create(JSONObject jsonObject) {
        DiscountMapInfo info = new DiscountMapInfo();
        // A null object yields a blank instance with discountAmount 0.0, but a parsed object with
        // no "discountAmount" key gets NaN instead, so the two cases compare differently.
        if (jsonObject != null) {
            info.activeName = jsonObject.optString("activeName");
            // The key is "activity", not "activityId". optLong reads the full 64-bit value.
            info.activityId = jsonObject.optLong("activity");
            info.itemIds = jsonObject.optString("itemIds");
            info.discountAmount = jsonObject.optDouble("discountAmount");
            info.isDeliveryFreeFee = jsonObject.optBoolean("isDeliveryFreeFee");
            // ruleId is private and read as a full long, like activityId.
            info.ruleId = jsonObject.optLong("ruleId");
        }
        return info;
    }
}
