/*
 * Turns a combo SKU answer's JSON into a result whose comboItem Gson fills from the "comboItem"
 * object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Answer of the combo SKU request (item/promotion/combo/{combo}/{item}).
 */
public class ComboSkuResultInfo {
    public ComboItemInfo comboItem;

    public ComboSkuResultInfo create(JSONObject json) {
        ComboSkuResultInfo info = new ComboSkuResultInfo();
        // A null json or a missing "comboItem" object leaves comboItem null, so readers must check
        // it before use.
        JSONObject item = json == null ? null : json.optJSONObject("comboItem");
        if (item != null) {
            info.comboItem = new Gson().fromJson(item.toString(), ComboItemInfo.class);
        }
        return info;
    }
}
