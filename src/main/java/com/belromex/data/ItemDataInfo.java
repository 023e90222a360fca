/*
 * Maps one item line from JSON, covering prices, quantity, item and SKU ids, SKU text, error
 * fields, and combo and cart line ids. getInfo returns a shared builder, and create returns a new
 * instance on each call.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemDataInfo extends Entity implements Entity.Builder<ItemDataInfo> {
    public int number;
    public double price;
    public double marketPrice;
    public double amount;
    public double discountPrice;
    public String imgUrl;
    public long itemId;
    public long itemSkuId;
    public String propertyNames;
    public String itemImangeKey;
    public String itemName;
    public String skuCode;
    public String rebate;
    public String errorCode;
    public String errorInfo;
    public String invalidMsg;
    public int type;
    public long comboId;
    public long cartLineId;
    public String sevenDispute;
    private static ItemDataInfo itemDataInfo = null;
    public static Builder<ItemDataInfo> getInfo() {
        if (itemDataInfo == null) {
            itemDataInfo = new ItemDataInfo();
        }
        return itemDataInfo;
    }
    @Override
    public ItemDataInfo create(JSONObject jsonObject) {
        ItemDataInfo info = new ItemDataInfo();
        info.number = jsonObject.optInt("number");
        // The four price fields become NaN when their keys are absent, while number, type and the
        // long ids become 0; a total computed from a missing price is therefore NaN, not 0.
        info.price = jsonObject.optDouble("price");
        info.marketPrice = jsonObject.optDouble("marketPrice");
        info.amount = jsonObject.optDouble("amount");
        info.discountPrice = jsonObject.optDouble("discountPrice");
        info.imgUrl = jsonObject.optString("imgUrl");
        info.itemId = jsonObject.optLong("itemId");
        info.itemSkuId = jsonObject.optLong("itemSkuId");
        info.propertyNames = jsonObject.optString("propertyNames");
        // The field itemImangeKey is filled from the key "itemImageKey", so here the field name
        // and the JSON key differ.
        info.itemImangeKey = jsonObject.optString("itemImageKey");
        info.itemName = jsonObject.optString("itemName");
        info.skuCode = jsonObject.optString("skuCode");
        info.rebate = jsonObject.optString("rebate");
        info.errorCode = jsonObject.optString("errorCode");
        info.errorInfo = jsonObject.optString("errorInfo");
        info.invalidMsg = jsonObject.optString("invalidMsg");
        info.type = jsonObject.optInt("type");
        info.cartLineId = jsonObject.optLong("cartLineId");
        info.comboId = jsonObject.optLong("comboId");
        // sevenDispute stays the raw string that optString returns, which is "" when the key is
        // missing.
        info.sevenDispute = jsonObject.optString("sevenDispute");
        return info;
    }
}
