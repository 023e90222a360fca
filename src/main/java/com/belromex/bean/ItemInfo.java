/*
 * Builds one product record, as looked up by id, from a JSON object. It covers identity and
 * seller, brand and category links, prices, the sale window and quantity limits, stock and sales
 * counts, ratings, and timestamps. getInfo gives a shared builder, and create returns a new
 * ItemInfo with each field read from the key of the same name.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 根据id查询商品信息
 */
public class ItemInfo extends Entity implements Entity.Builder<ItemInfo> {
    private static ItemInfo itemInfo;
    /**
     * id and the link fields are longs, so values above the int range of 2147483647 are held
     * without overflow.
     */
    public long id;
    public String name;
    public String brief;
    public long sellerAccountId;
    public String articleNumber;
    public long brandId;
    public int type;
    public String iconImageKey;
    public long categoryId;
    public long sellerCategoryId;
    public double costPrice;
    public double marketPrice;
    public double wirelessPrice;

    public long saleBegin;
    public long saleEnd;
    public int saleMinNum;
    public int saleMaxNum;
    public int deliveryType;
    public int stockNum;
    public int soldNum;
    public int average;
    public int commentCount;
    public int favoritesNum;
    public long flag;
    public int status;
    public long unit;
    public String brandName;
    public long createdAt;
    public long updatedAt;
    public static Builder<ItemInfo> getInfo() {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        return itemInfo;
    }

    @Override
    public ItemInfo create(JSONObject jsonObject) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.id = jsonObject.optLong("id");
        itemInfo.name = jsonObject.optString("name");
        itemInfo.brief = jsonObject.optString("brief");
        itemInfo.sellerAccountId = jsonObject.optLong("sellerAccountId");
        itemInfo.articleNumber = jsonObject.optString("articleNumber");
        itemInfo.brandId = jsonObject.optLong("brandId");
        itemInfo.type = jsonObject.optInt("type");
        itemInfo.iconImageKey = jsonObject.optString("iconImageKey");
        itemInfo.categoryId = jsonObject.optLong("categoryId");
        itemInfo.sellerCategoryId = jsonObject.optLong("sellerCategoryId");
        // costPrice uses optDouble without a fallback and is NaN when missing, while marketPrice
        // and wirelessPrice pass 0 and read 0.0 in that case; for example, {} gives NaN, 0.0 and
        // 0.0.
        itemInfo.costPrice = jsonObject.optDouble("costPrice");
        itemInfo.marketPrice = jsonObject.optDouble("marketPrice", 0);
        itemInfo.wirelessPrice = jsonObject.optDouble("wirelessPrice", 0);
        // The sale window bounds and the min and max quantities all read 0 when absent, so a real
        // 0 cannot be told apart from a missing value.
        itemInfo.saleBegin = jsonObject.optLong("saleBegin");
        itemInfo.saleEnd = jsonObject.optLong("saleEnd");
        itemInfo.saleMinNum = jsonObject.optInt("saleMinNum");
        itemInfo.saleMaxNum = jsonObject.optInt("saleMaxNum");

        itemInfo.deliveryType = jsonObject.optInt("deliveryType");
        itemInfo.stockNum = jsonObject.optInt("stockNum");
        itemInfo.soldNum = jsonObject.optInt("soldNum");
        itemInfo.average = jsonObject.optInt("average");
        itemInfo.commentCount = jsonObject.optInt("commentCount");
        itemInfo.favoritesNum = jsonObject.optInt("favoritesNum");
        // flag and unit are read as longs, and status and the count fields as ints; any
        // non-numeric value reads as 0.
        itemInfo.flag = jsonObject.optLong("flag");
        itemInfo.status = jsonObject.optInt("status");
        itemInfo.unit = jsonObject.optLong("unit");
        itemInfo.brandName = jsonObject.optString("brandName");
        itemInfo.createdAt = jsonObject.optLong("createdAt");
        itemInfo.updatedAt = jsonObject.optLong("updatedAt");
        return itemInfo;
    }
}
