/*
 * Parses a region's SKU answer into data: each entry of the "skuMap" object becomes a Sku under
 * the same key, and an optional "sku" object becomes the single Sku. getInfo hands out one lazily
 * made instance to act as the builder, and create returns a fresh object each time.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SKUs and stock of a multi-warehouse product for one region (item/items/{item}/{region}).
 */
public class MultiHouseSkuInfo extends Entity implements Entity.Builder<MultiHouseSkuInfo> {
    private static MultiHouseSkuInfo info;
    public Data data = new Data();

    public static class Data implements java.io.Serializable {
        public HashMap<String, Sku> skuMap = new HashMap<>();
        public Sku sku;
    }

    public static Builder<MultiHouseSkuInfo> getInfo() {
        if (info == null) {
            info = new MultiHouseSkuInfo();
        }
        return info;
    }

    @Override
    public MultiHouseSkuInfo create(JSONObject json) {
        MultiHouseSkuInfo result = new MultiHouseSkuInfo();
        if (json == null) {
            return result;
        }
        JSONObject map = json.optJSONObject("skuMap");
        if (map != null) {
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key whose value is not an object makes optJSONObject return null, and that
                // null is passed straight to Sku's builder.
                result.data.skuMap.put(key, Sku.getInfo().create(map.optJSONObject(key)));
            }
        }
        // A missing "sku" leaves data.sku null, while a missing "skuMap" leaves the map empty
        // rather than null.
        if (json.optJSONObject("sku") != null) {
            result.data.sku = Sku.getInfo().create(json.optJSONObject("sku"));
        }
        return result;
    }
}
