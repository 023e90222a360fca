/*
 * Maps one item of a brand special sale field by field: identifiers, text, several price variants,
 * a sale window, quantity limits, counts and timestamps, each copied from the JSON key of the same
 * name.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandSpecialItemListInfo extends Entity implements Entity.Builder<BrandSpecialItemListInfo> {
    private static BrandSpecialItemListInfo brandSpecialItemListInfo;
    public String id;
    public String name;
    public String brief;
    public String sellerAccountId;
    public String iconImageKey;
    /**
     * Prices are doubles filled by optDouble, which gives NaN, not 0, when a key is missing or not
     * numeric; check with Double.isNaN before summing or formatting.
     */
    public double costPrice;
    public double marketPrice;
    public double wirelessPrice;
    public double lowPrice;
    public double highPrice;
    public double promotionPrice;
    public double salePrice;
    /**
     * Read with optLong, so 0 means the JSON carried no value for the start or end.
     */
    public long saleBegin;
    public long saleEnd;
    /**
     * The field and the JSON key both use the spelling saleMinNuml; renaming only one side makes
     * the minimum read as 0.
     */
    public long saleMinNuml;
    public long saleMaxNum;
    public long soldNum;
    public long stockNum;
    public String brandName;
    public long createdAt;
    public long updatedAt;


    public static Builder<BrandSpecialItemListInfo> getInfo() {
        if (brandSpecialItemListInfo == null) {
            brandSpecialItemListInfo = new BrandSpecialItemListInfo();
        }
        return brandSpecialItemListInfo;
    }

    @Override
    public BrandSpecialItemListInfo create(JSONObject obj) {
        // Each call builds a new object, so the shared getInfo instance gets no parsed values;
        // text fields missing from the JSON become empty strings.
        BrandSpecialItemListInfo brandSpecialItemListInfo = new BrandSpecialItemListInfo();
        brandSpecialItemListInfo.id = obj.optString("id");
        brandSpecialItemListInfo.name = obj.optString("name");
        brandSpecialItemListInfo.brief = obj.optString("brief");
        brandSpecialItemListInfo.sellerAccountId = obj.optString("sellerAccountId");
        brandSpecialItemListInfo.iconImageKey = obj.optString("iconImageKey");
        brandSpecialItemListInfo.costPrice = obj.optDouble("costPrice");
        brandSpecialItemListInfo.marketPrice = obj.optDouble("marketPrice");
        brandSpecialItemListInfo.wirelessPrice = obj.optDouble("wirelessPrice");
        brandSpecialItemListInfo.lowPrice = obj.optDouble("lowPrice");
        brandSpecialItemListInfo.highPrice = obj.optDouble("highPrice");
        brandSpecialItemListInfo.promotionPrice = obj.optDouble("promotionPrice");
        brandSpecialItemListInfo.salePrice = obj.optDouble("salePrice");
        brandSpecialItemListInfo.saleBegin = obj.optLong("saleBegin");
        brandSpecialItemListInfo.saleEnd = obj.optLong("saleEnd");
        brandSpecialItemListInfo.saleMinNuml = obj.optLong("saleMinNuml");
        brandSpecialItemListInfo.saleMaxNum = obj.optLong("saleMaxNum");
        brandSpecialItemListInfo.soldNum = obj.optLong("soldNum");
        brandSpecialItemListInfo.stockNum = obj.optLong("stockNum");
        brandSpecialItemListInfo.brandName = obj.optString("brandName");

        brandSpecialItemListInfo.createdAt = obj.optLong("createdAt");
        brandSpecialItemListInfo.updatedAt = obj.optLong("updatedAt");
        return brandSpecialItemListInfo;
    }
}
