package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * A group-buy activity of a product: its group price, group size, stock and purchase limit, and
 * for an order the state of the group the order belongs to. Filled by Gson in ProductDetail and
 * by create in OrderDetailInfo.
 */
public class CollectiveItem extends Entity implements Entity.Builder<CollectiveItem> {
    public long id;
    public long itemId;
    public long collectiveItemId;
    public String itemName;
    public String img;
    public double activityPrice;
    public double marketPrice;
    public int collectiveNum;
    public int stock;
    public int limitPurchase;
    public int status;

    public double getActivityPrice() {
        return activityPrice;
    }

    public int getCollectiveNum() {
        return collectiveNum;
    }

    public int getStock() {
        return stock;
    }

    public int getLimitPurchase() {
        return limitPurchase;
    }

    @Override
    public CollectiveItem create(JSONObject json) {
        CollectiveItem item = new CollectiveItem();
        if (json == null) {
            return item;
        }
        item.id = json.optLong("id");
        item.itemId = json.optLong("itemId");
        item.collectiveItemId = json.optLong("collectiveItemId");
        item.itemName = json.optString("itemName");
        item.img = json.optString("img");
        item.activityPrice = json.optDouble("activityPrice", 0);
        item.marketPrice = json.optDouble("marketPrice", 0);
        item.collectiveNum = json.optInt("collectiveNum");
        item.stock = json.optInt("stock");
        item.limitPurchase = json.optInt("limitPurchase");
        item.status = json.optInt("status");
        return item;
    }
}
