/*
 * One purchasable variant of a product: its code, stock, prices and the property names that select
 * it. create sets id, skuCode, stockNum, marketPrice and propertyNames from JSON, and the other
 * fields keep their defaults, with description and value starting as empty strings.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class Sku extends Entity implements Entity.Builder<Sku> {

    public long id;
    public String skuCode;
    public int stockNum;
    public double marketPrice;
    public String propertyNames;

    public double memberPrice;
    public double salePrice;
    public String description = "";
    public String value = "";

    public String skuPropertyMapsKey;
    public boolean isImage;
    private static Sku info;

    public static Builder<Sku> getInfo() {
        if (info == null) {
            info = new Sku();
        }
        return info;
    }

    @SuppressWarnings("null")
    @Override
    public Sku create(JSONObject obj) {

        Sku info = new Sku();
        info.id = obj.optLong("id");
        info.skuCode = obj.optString("skuCode");
        info.stockNum = obj.optInt("stockNum");
        // optDouble yields NaN, not 0, when marketPrice is absent or not numeric.
        info.marketPrice = obj.optDouble("marketPrice");
        info.propertyNames = obj.optString("propertyNames");


        return info;
    }
}
