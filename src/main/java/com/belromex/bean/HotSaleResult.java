/*
 * Unwraps a response whose "hotSale" object is handed to HotSaleInfo; create returns a new result.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 热销结果
 */
public class HotSaleResult extends Entity implements Entity.Builder<HotSaleResult> {
    private static HotSaleResult hotSaleResult;
    public HotSaleInfo hotSaleInfo;

    public static Builder<HotSaleResult> getInfo() {
        if (hotSaleResult == null) {
            hotSaleResult = new HotSaleResult();
        }
        return hotSaleResult;
    }

    @Override
    public HotSaleResult create(JSONObject jsonObject) {
        HotSaleResult brandResult = new HotSaleResult();
        JSONObject hotSale = jsonObject.optJSONObject("hotSale");
        // When "hotSale" is absent or not an object, hotSaleInfo stays null.
        if (hotSale != null) {
            brandResult.hotSaleInfo = HotSaleInfo.getInfo().create(hotSale);
        }
        return brandResult;
    }
}
