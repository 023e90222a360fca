/*
 * Builds one hot-sale product from JSON: id, pictures, name, current price and original price.
 * getInfo gives a shared builder, and create returns a new product.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 热销商品
 */
public class HotSaleItemListInfo extends Entity implements Entity.Builder<HotSaleItemListInfo> {
    private static HotSaleItemListInfo hotSaleItemListInfo;
    public String itemId;//商品id
    public String pic;//商品大图
    public String smallPic;//商品小图
    public String bigPic;//商品大图
    public double price;//商品价格
    public double priceOrigin;//原价
    public String name;//商品名称
    public static Builder<HotSaleItemListInfo> getInfo() {
        if (hotSaleItemListInfo == null) {
            hotSaleItemListInfo = new HotSaleItemListInfo();
        }
        return hotSaleItemListInfo;
    }

    @Override
    public HotSaleItemListInfo create(JSONObject jsonObject) {
        HotSaleItemListInfo hotSaleItemListInfo = new HotSaleItemListInfo();
        hotSaleItemListInfo.itemId = jsonObject.optString("itemId");
        hotSaleItemListInfo.pic = jsonObject.optString("pic");
        hotSaleItemListInfo.smallPic = jsonObject.optString("smallPic");
        hotSaleItemListInfo.bigPic = jsonObject.optString("bigPic");
        // optDouble without a fallback yields NaN, not 0, for a missing or non-numeric price, so
        // code formatting these values can meet NaN. For example, {"price":"12.5"} parses to 12.5,
        // but {} gives NaN for both prices.
        hotSaleItemListInfo.price = jsonObject.optDouble("price");
        hotSaleItemListInfo.priceOrigin = jsonObject.optDouble("priceOrigin");
        hotSaleItemListInfo.name = jsonObject.optString("name");
        return hotSaleItemListInfo;
    }
}
