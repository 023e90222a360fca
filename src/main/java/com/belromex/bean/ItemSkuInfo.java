/*
 * Builds a stock-keeping-unit record from JSON: codes, three prices, stock and sold counts,
 * status, two timestamps and a nested item handed to ItemInfo's builder. getInfo returns a lazily
 * created shared builder, while create always yields a new object. isChecked and editable are
 * never set from JSON and start false on every new instance.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemSkuInfo extends Entity implements Entity.Builder<ItemSkuInfo> {
    private static ItemSkuInfo itemSkuInfo;
    public long id;
    public String skuCode;
    public long itemId;
    public ItemInfo item;
    public String barCode;
    public String articleNumber;
    public double costPrice;
    public double marketPrice;
    public double wirelessPrice;
    public int stockNum;
    public int soldNum;
    public int status;
    public long createAt;
    public long updatedAt;
    public boolean isChecked=false;
    public boolean editable=false;

    public static Builder<ItemSkuInfo> getInfo() {
        if(itemSkuInfo == null){
            itemSkuInfo = new ItemSkuInfo();
        }
        return itemSkuInfo;
    }

    @Override
    public ItemSkuInfo create(JSONObject _jsonObject) {
        ItemSkuInfo itemSkuInfo = new ItemSkuInfo();
        itemSkuInfo.id = _jsonObject.optLong("id");
        itemSkuInfo.skuCode = _jsonObject.optString("skuCode");
        itemSkuInfo.itemId = _jsonObject.optLong("itemId");
        itemSkuInfo.barCode = _jsonObject.optString("barCode");
        itemSkuInfo.articleNumber = _jsonObject.optString("articleNumber");
        // optDouble gives NaN, not 0, when the key is missing or not numeric, so arithmetic on an
        // absent price yields NaN. The same holds for the other two prices.
        itemSkuInfo.costPrice = _jsonObject.optDouble("costPrice");
        itemSkuInfo.marketPrice = _jsonObject.optDouble("marketPrice");
        itemSkuInfo.wirelessPrice = _jsonObject.optDouble("wirelessPrice");
        itemSkuInfo.stockNum = _jsonObject.optInt("stockNum");
        itemSkuInfo.soldNum = _jsonObject.optInt("soldNum");
        itemSkuInfo.status = _jsonObject.optInt("status");
        itemSkuInfo.createAt = _jsonObject.optLong("createAt");
        itemSkuInfo.updatedAt = _jsonObject.optLong("updatedAt");
        // This is null when "item" is absent or not an object, and it is passed to ItemInfo's
        // builder unchanged.
        JSONObject jsonObject = _jsonObject.optJSONObject("item");
        itemSkuInfo.item = ItemInfo.getInfo().create(jsonObject);
        return itemSkuInfo;
    }
}
