package com.belromex.data;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

import java.util.ArrayList;

/**
 * The combo ("combo" key of the product detail answer): its id and the goods it bundles, shown as
 * a strip of images on the product page.
 */
public class ComboInfo extends Entity implements Entity.Builder<ComboInfo> {
    private static ComboInfo info;
    public long id;
    public ArrayList<ComboItemListInfo> listInfos = new ArrayList<>();

    public static Builder<ComboInfo> getInfo() {
        if (info == null) {
            info = new ComboInfo();
        }
        return info;
    }

    @Override
    public ComboInfo create(JSONObject json) {
        ComboInfo comboInfo = new ComboInfo();
        if (json == null) {
            return comboInfo;
        }
        comboInfo.id = json.optLong("id");
        JSONArray items = json.optJSONArray("listInfos");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                comboInfo.listInfos.add(new ComboItemListInfo().create(items.optJSONObject(i)));
            }
        }
        return comboInfo;
    }
}
