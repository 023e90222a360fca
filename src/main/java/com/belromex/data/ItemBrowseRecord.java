/*
 * Builds one browsing-history entry from JSON, including a formatted time string. isTitleChoose
 * and isChoose are selection flags that create does not set.
 */
package com.belromex.data;

import com.belromex.tools.TimeUtils;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemBrowseRecord extends Entity implements Entity.Builder<ItemBrowseRecord> {
    public String time = "";

    public ItemBrowseRecord() {
    }

    public boolean isTitleChoose;
    public boolean isChoose;
    public Long id;
    public long viewAt;
    public Long itemId;
    public String itemIconImageKey;
    public String itemName;
    public double itemSalePrice;
    private static ItemBrowseRecord info = null;
    public static Builder<ItemBrowseRecord> getInfo() {
        if (info == null) {
            info = new ItemBrowseRecord();
        }
        return info;
    }
    @Override
    public ItemBrowseRecord create(JSONObject jsonObject) {
        ItemBrowseRecord record = new ItemBrowseRecord();
        // time is formatted by TimeUtils from "viewAtStamp", while viewAt comes from a separate
        // "viewAt" key, so the two can differ; a missing stamp passes 0.
        record.time = TimeUtils.getBrowseRecodeDate(jsonObject.optLong("viewAtStamp"));
        record.id = jsonObject.optLong("id");
        record.itemName = jsonObject.optString("itemName");
        // id and itemId are Long, but optLong boxes 0 when a key is absent, so neither is null
        // after create.
        record.itemId = jsonObject.optLong("itemId");
        record.itemSalePrice = jsonObject.optDouble("itemSalePrice");
        record.itemIconImageKey = jsonObject.optString("itemIconImageKey");
        record.viewAt = jsonObject.optLong("viewAt");
        return record;
    }
}
