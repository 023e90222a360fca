/*
 * Maps one coupon JSON object onto flat fields through create, with the lazily made shared
 * instance from getInfo serving as the builder.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CouponsInfo extends Entity implements Entity.Builder<CouponsInfo> {
    public int id;
    public int shopId;
    public int status;
    public double price;
    public String title;
    public String intro;
    public String invalidTime;
    private static CouponsInfo info = null;
    public static Builder<CouponsInfo> getInfo() {
        if (info == null) {
            info = new CouponsInfo();
        }
        return info;
    }
    @Override
    public CouponsInfo create(JSONObject jsonObject) {
        CouponsInfo info = new CouponsInfo();
        info.id = jsonObject.optInt("id");
        info.shopId = jsonObject.optInt("shopId");
        info.status = jsonObject.optInt("status");
        // Missing keys give org.json defaults: 0 for the ints, an empty string for the text fields
        // and NaN for price, so a price check must allow for NaN.
        info.price = jsonObject.optDouble("price");
        info.title = jsonObject.optString("title");
        info.intro = jsonObject.optString("intro");
        info.invalidTime = jsonObject.optString("invalidTime");
        return info;
    }
}
