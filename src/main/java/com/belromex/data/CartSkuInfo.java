/*
 * Holds one order line's sku id and quantity, read from "itSkuId" and "number", with missing keys
 * giving 0. getInfo lazily builds one shared instance that is used to call create.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartSkuInfo extends Entity implements Entity.Builder<CartSkuInfo> {

    public   long itSkuId;
    public   int  number;

    private static CartSkuInfo info = null;

    public static Builder<CartSkuInfo> getInfo() {
        if (info == null) {
            info = new CartSkuInfo();
        }
        return info;
    }

    @Override
    public CartSkuInfo create(JSONObject jo) {
        CartSkuInfo skuInfo=new CartSkuInfo();
        skuInfo.itSkuId=jo.optLong("itSkuId");
        skuInfo.number=jo.optInt("number");
        return skuInfo;
    }
}
