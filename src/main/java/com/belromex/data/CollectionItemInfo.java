/*
 * Parses one favorited product with its seller, shop, prices, sale window, stock and counters, and
 * marks it unchecked. It accepts a null object and then returns a default instance, which lets
 * CollectionPageInfo build items from array entries that are not objects. getInfo lazily builds
 * one shared factory instance.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CollectionItemInfo extends Entity implements Entity.Builder<CollectionItemInfo>{
    private static CollectionItemInfo collectionItemInfo = null;

    /**
     * 单例模式
     */
    public static Builder<CollectionItemInfo> getInfo() {
        if (collectionItemInfo == null) {
            collectionItemInfo = new CollectionItemInfo();
        }
        return collectionItemInfo;
    }

    /**
     * This is a boxed Long. It is null only on the instance returned for null input; otherwise the
     * value from optLong (0 if missing) is autoboxed.
     */
    public Long id;
    public int type;
    public int categoryId;
    public int brandId;
    public int sellerId;
    public int sellerShopId;
    public String name;
    public String brief;
    public String brandName;
    public double lowPrice;
    public double salePrice;
    public double saleLowPrice;
    /**
     * highPrice and clickCount are kept as text through optString, which gives "" when the key is
     * absent and the number's text form when the JSON holds a number.
     */
    public  String highPrice;
    public long saleBegin;
    public long saleEnd;
    public int sellerCategoryId;
    public String articleNumber;
    public int deliveryType;
    public String itemSkuList;
    public String iconImageKey;
    public String sellerName;
    public String sellerShopName;
    public int stockNum;
    public int soldNum;
    public int flag;
    public int saleMinNum;
    public int saleMaxNum;
    public int sellerAccountId;
    /**
     * wirelessPrice, costPrice and marketPrice are int fields read with optInt. lowPrice,
     * saleLowPrice and salePrice are doubles read with optDouble, and they become NaN when
     * missing.
     */
    public int wirelessPrice;
    public int average;
    public int commentCount;
    public int favoritesNum;
    public int status;
    public int costPrice;
    public int marketPrice;
    public int unit;
    public long createdAt;
    public long updatedAt;
    public String clickCount;
    /**
     * Not taken from JSON, so every returned instance starts unchecked.
     */
    public boolean isChecked;

    @Override
    public CollectionItemInfo create(JSONObject jo) {
        // Returns early with all defaults: id null, strings null, numbers 0 and isChecked false.
        if (null==jo){
            return new CollectionItemInfo();
        }
        CollectionItemInfo collectionItemInfo = new CollectionItemInfo();
        collectionItemInfo.id = jo.optLong("id");
        collectionItemInfo.name=jo.optString("name");
        collectionItemInfo.brief=jo.optString("brief");
        collectionItemInfo.sellerAccountId=jo.optInt("sellerAccountId");
        collectionItemInfo.articleNumber=jo.optString("articleNumber");
        collectionItemInfo.brandId=jo.optInt("brandId");
        collectionItemInfo.type=jo.optInt("type");
        collectionItemInfo.iconImageKey=jo.optString("iconImageKey");
        collectionItemInfo.categoryId=jo.optInt("categoryId");
        collectionItemInfo.sellerCategoryId=jo.optInt("sellerCategoryId");
        collectionItemInfo.costPrice=jo.optInt("costPrice");
        collectionItemInfo.marketPrice=jo.optInt("marketPrice");
        collectionItemInfo.wirelessPrice=jo.optInt("wirelessPrice");
        collectionItemInfo.lowPrice=jo.optDouble("lowPrice");
        collectionItemInfo.saleLowPrice=jo.optDouble("saleLowPrice");
        collectionItemInfo.highPrice=jo.optString("highPrice");
        // The sale window is read as longs, with 0 when a key is missing.
        collectionItemInfo.saleBegin=jo.optLong("saleBegin");
        collectionItemInfo.saleEnd=jo.optLong("saleEnd");
        collectionItemInfo.saleMinNum=jo.optInt("saleMinNum");
        collectionItemInfo.saleMaxNum=jo.optInt("saleMaxNum");
        collectionItemInfo.deliveryType=jo.optInt("deliveryType");
        collectionItemInfo.stockNum=jo.optInt("stockNum");
        collectionItemInfo.soldNum=jo.optInt("soldNum");
        collectionItemInfo.average=jo.optInt("average");
        collectionItemInfo.commentCount=jo.optInt("commentCount");
        collectionItemInfo.favoritesNum=jo.optInt("favoritesNum");
        collectionItemInfo.clickCount=jo.optString("clickCount");
        collectionItemInfo.flag=jo.optInt("flag");
        collectionItemInfo.status=jo.optInt("status");
        collectionItemInfo.unit=jo.optInt("unit");
        collectionItemInfo.createdAt=jo.optLong("createdAt");
        collectionItemInfo.brandName=jo.optString("brandName");
        collectionItemInfo.updatedAt=jo.optLong("updatedAt");
        // itemSkuList is stored as raw text, so a JSON array here becomes its string form rather
        // than parsed objects.
        collectionItemInfo.itemSkuList=jo.optString("itemSkuList");
        collectionItemInfo.salePrice=jo.optDouble("salePrice");
        collectionItemInfo.sellerShopId=jo.optInt("sellerShopId");
        collectionItemInfo.sellerId=jo.optInt("sellerId");
        collectionItemInfo.sellerName=jo.optString("sellerName");
        collectionItemInfo.sellerShopName=jo.optString("sellerShopName");
        collectionItemInfo.isChecked=false;
        return collectionItemInfo;
    }
}
