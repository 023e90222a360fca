/*
 * Maps one product listing record from JSON onto public fields: ids, names and text, seller, brand
 * and category references, several prices, a sale window and quantity limits, stock and sales
 * counts, average, comment and favorite counts, status flags and timestamps. getInfo lazily keeps
 * one shared instance, and create builds a new object on each call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CategortListInfo extends Entity implements Entity.Builder<CategortListInfo> {
    private static CategortListInfo categortListInfo;
    public String brandName;
    /**
     * id and itemId are boxed Long values but are filled with optLong, so after create they are
     * not null; they read 0 when the key is missing.
     */
    public Long id;
    public String name;
    public String brief;
    public int sellerAccountId;
    public int type;
    public String iconImageKey;
    public int categoryId;
    public int sellerCategoryId;
    public int sizePropertyTemplId;
    /**
     * Price fields are doubles from optDouble: a missing key gives NaN, so test with Double.isNaN
     * rather than comparing with 0.
     */
    public double costPrice;
    public double marketPrice;
    public double wirelessPrice;

    public double salePrice;
    public long saleBegin;
    public long saleEnd;
    public double lowPrice;

    /**
     * These counts come from optInt, which drops the fraction of a non-integer JSON number and
     * gives 0 when the key is absent.
     */
    public int saleMinNum;
    public int saleMaxNum;
    public int deliveryType;

    public int stockNum;
    public int soldNum;
    /**
     * average is an int, so a fractional value such as 4.6 reads as 4.
     */
    public int average;
    public int commentCount;
    public int favoritesNum;
    public int flag;
    public int status;
    public int unit;
    /**
     * oriItemName and itemName come from separate keys and are both kept exactly as sent.
     */
    public String oriItemName;
    public String imageKeyApp;
    public int brandId;

    public double price;
    public Long itemId;
    public long createdAt;
    public long updatedAt;
    public String itemName;
    /**
     * create never reads toggle, so it is 0 on each parsed object.
     */
    public int toggle;

    public static Builder<CategortListInfo> getInfo() {
        if (categortListInfo == null) {
            categortListInfo = new CategortListInfo();
        }
        return categortListInfo;
    }


    @Override
    public CategortListInfo create(JSONObject obj) {

        CategortListInfo categortListInfo = new CategortListInfo();
        categortListInfo.id = obj.optLong("id");
        categortListInfo.name = obj.optString("name");
        categortListInfo.brief = obj.optString("brief");
        categortListInfo.sellerAccountId = obj.optInt("sellerAccountId");
        categortListInfo.brandId = obj.optInt("brandId");
        categortListInfo.type = obj.optInt("type");
        categortListInfo.iconImageKey = obj.optString("iconImageKey");
        categortListInfo.categoryId = obj.optInt("categoryId");
        categortListInfo.sellerCategoryId = obj.optInt("sellerCategoryId");
        categortListInfo.sizePropertyTemplId = obj.optInt("sizePropertyTemplId");
        categortListInfo.costPrice = obj.optDouble("costPrice");
        categortListInfo.marketPrice = obj.optDouble("marketPrice");
        categortListInfo.wirelessPrice = obj.optDouble("wirelessPrice");

        categortListInfo.salePrice = obj.optDouble("salePrice");
        // Sale window bounds are longs that read 0 when missing.
        categortListInfo.saleBegin = obj.optLong("saleBegin");
        categortListInfo.saleEnd = obj.optLong("saleEnd");

        categortListInfo.lowPrice = obj.optDouble("lowPrice");
        categortListInfo.saleMinNum = obj.optInt("saleMinNum");
        categortListInfo.saleMaxNum = obj.optInt("saleMaxNum");

        categortListInfo.deliveryType = obj.optInt("deliveryType");

        categortListInfo.stockNum = obj.optInt("stockNum");
        categortListInfo.soldNum = obj.optInt("soldNum");

        categortListInfo.average = obj.optInt("average");
        categortListInfo.commentCount = obj.optInt("commentCount");
        categortListInfo.favoritesNum = obj.optInt("favoritesNum");
        categortListInfo.flag = obj.optInt("flag");
        categortListInfo.status = obj.optInt("status");
        categortListInfo.unit = obj.optInt("unit");
        categortListInfo.oriItemName = obj.optString("oriItemName");
        categortListInfo.imageKeyApp = obj.optString("imageKeyApp");

        categortListInfo.price = obj.optDouble("price");
        categortListInfo.itemId = obj.optLong("itemId");
        categortListInfo.createdAt = obj.optLong("createdAt");
        categortListInfo.updatedAt = obj.optLong("updatedAt");
        categortListInfo.itemName = obj.optString("itemName");
        categortListInfo.brandName = obj.optString("brandName");

        return categortListInfo;
    }

}
