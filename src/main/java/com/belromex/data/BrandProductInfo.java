/*
 * Maps one product record from a JSON object into public fields. getInfo lazily creates one shared
 * instance that serves as the factory, and each call to create returns a fresh object, so create
 * never fills the shared instance's own fields. Only some fields are read from JSON, and the rest
 * keep Java defaults.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandProductInfo extends Entity implements Entity.Builder<BrandProductInfo> {

    /**
     * Because this field is public, any code can replace or clear the shared factory, and getInfo
     * then builds a new one on its next call.
     */
    public static BrandProductInfo info = null;

    /**
     * create does not set brandName, highPrice, the sale window, the sale limits, the counters,
     * stock, flags, status, unit, timestamps, brief or sellerCategoryId, so they stay zero or
     * null.
     */
    public long id;
    public long sellerAccountId;
    public String articleNumber;
    public long brandId;
    public int type;
    public String iconImageKey;
    public long categoryId;
    public String brandName;
    public double costPrice;
    public double marketPrice;
    public double wirelessPrice;
    public double lowPrice;
    public double highPrice;
    public String saleBegin;
    public String saleEnd;
    public int saleMinNum;
    public int saleMaxNum;
    public int deliveryType;
    public int stockNum;
    public int soldNum;
    public int average;
    public int commentCount;
    public int favoritesNum;
    public int clickCount;
    public int flag;
    public int status;
    public int unit;
    public String createdAt;
    public String updatedAt;
    public double salePrice;

    /**
     * 单例模式
     */
    public static Builder<BrandProductInfo> getInfo() {
        if (info == null) {
            info = new BrandProductInfo();
        }
        return info;
    }

    public String name;
    public String brief;
    public long sellerCategoryId;


    @Override
    public BrandProductInfo create(JSONObject jo) {
        BrandProductInfo itemInfo = new BrandProductInfo();
        itemInfo.id = jo.optLong("id");
        itemInfo.name = jo.optString("name");
        itemInfo.sellerAccountId = jo.optLong("sellerAccountId");
        itemInfo.articleNumber = jo.optString("articleNumber");
        itemInfo.brandId = jo.optLong("brandId");
        itemInfo.type = jo.optInt("type");
        itemInfo.iconImageKey = jo.optString("iconImageKey");
        itemInfo.categoryId = jo.optLong("categoryId");
        itemInfo.costPrice = jo.optDouble("costPrice");
        itemInfo.marketPrice = jo.optDouble("marketPrice");
        itemInfo.wirelessPrice = jo.optDouble("wirelessPrice");
        itemInfo.lowPrice = jo.optDouble("lowPrice");
        itemInfo.salePrice = jo.optDouble("salePrice");
        return itemInfo;
    }
}
