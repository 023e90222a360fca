/*
 * Parses one delivery option: its name, type, free-fee flag and value.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DeliveryMapInfo extends Entity implements Entity.Builder<DeliveryMapInfo> {
    public String delivery;
    public double value;
    public int deliveryType;
    public boolean deliveryFreeFee;
    public int number;
    private static DeliveryMapInfo info = null;
    public static Builder<DeliveryMapInfo> getInfo() {
        if (info == null) {
            info = new DeliveryMapInfo();
        }
        return info;
    }

    @Override
    public DeliveryMapInfo create(JSONObject jsonObject) {
        DeliveryMapInfo info = new DeliveryMapInfo();
        info.delivery = jsonObject.optString("delivery");
        info.deliveryType = jsonObject.optInt("deliveryType");
        info.deliveryFreeFee = jsonObject.optBoolean("deliveryFreeFee");
        info.value = jsonObject.optDouble("value");
        // number always starts at 0 here, whatever the JSON holds; value becomes NaN when its key
        // is absent.
        info.number = 0;
        return info;
    }
}
