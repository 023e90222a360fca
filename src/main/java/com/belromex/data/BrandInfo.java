/*
 * Holds one brand's display data, parsed field by field with opt getters. type is not read from
 * JSON, so every parsed brand keeps the default 1.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandInfo extends Entity implements Entity.Builder<BrandInfo> {

    public int type = 1;
    public int id;
    public String name;
    public String title;
    public String logo;
    public String pic;
    public String des;
    public double discount;
    public String activity;

    private static BrandInfo info;

    public static Builder<BrandInfo> getInfo() {
        if (info == null) {
            info = new BrandInfo();
        }
        return info;
    }

    @Override
    public BrandInfo create(JSONObject obj) {
        BrandInfo info = new BrandInfo();
        info.id = obj.optInt("id");
        info.name = obj.optString("name");
        info.title = obj.optString("title");
        info.logo = obj.optString("logo");
        info.pic = obj.optString("pic");
        info.des = obj.optString("des");
        info.activity = obj.optString("activity");
        // optDouble gives NaN, not 0, when "discount" is missing, so arithmetic or formatting on
        // it must allow for NaN.
        info.discount = obj.optDouble("discount");
        return info;
    }
}
