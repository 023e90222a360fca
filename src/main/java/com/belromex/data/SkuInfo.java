/*
 * Groups the SKUs found under one key: create copies key and parses each element of skuList
 * through Sku's shared builder into a new SkuInfo.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SkuInfo extends Entity implements Entity.Builder<SkuInfo> {
    public ArrayList<Sku> skuList = new ArrayList<Sku>();//多个属性的
    public String key;
    private static SkuInfo info;

    public static Builder<SkuInfo> getInfo() {
        if (info == null) {
            info = new SkuInfo();
        }
        return info;
    }
    @Override
    public SkuInfo create(JSONObject obj) {

        SkuInfo info = new SkuInfo();
        // An absent key reads as the empty string.
        info.key = obj.optString("key");
        info.skuList = new ArrayList<Sku>();
        JSONArray array = obj.optJSONArray("skuList");
        // A missing or non-array skuList leaves the empty list, so callers can iterate it without
        // a null check.
        if (array != null) {
            int section = array.length();
            info.skuList = new ArrayList<Sku>();
            for (int i = 0; i < section; i++) {
                JSONObject json = array.optJSONObject(i);
                info.skuList.add(Sku.getInfo().create(json));
            }
        }
        return info;
    }
}
