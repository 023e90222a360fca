package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

import java.util.ArrayList;

/**
 * One product of a combo: its name and image, its price range (min/max) and original price range
 * (low/high), its SKU properties, and what the buyer chose for it (isCheck, itemSkuId, skuCode,
 * propertyNames, comboPrice). typeFree is the combo group's type: 0 fixed, 1 optional, 2 all included.
 */
public class ComboItemListInfo extends Entity implements Entity.Builder<ComboItemListInfo> {
    public String id;
    public String comboId;
    public long skuId;
    public String itemName;
    public String iconImageKey;
    public double minPrice;
    public double maxPrice;
    public double lowPrice;
    public double highPrice;
    public int typeFree;
    public ArrayList<String> skuMetaPropertyNames = new ArrayList<>();
    public boolean isCheck;
    public boolean isChooseCombo;
    public String itemSkuId;
    public String skuCode;
    public String propertyNames;
    public double comboPrice;

    @Override
    public ComboItemListInfo create(JSONObject json) {
        if (json == null) {
            return new ComboItemListInfo();
        }
        ComboItemListInfo info = new Gson().fromJson(json.toString(), ComboItemListInfo.class);
        if (info.skuMetaPropertyNames == null) {
            info.skuMetaPropertyNames = new ArrayList<>();
        }
        return info;
    }
}
