/*
 * Parses the root of a category tree: an "updateTime" string and a "categoryList" array. Each
 * array entry is handed to a fresh NewSortCatagoryInfo builder, which in turn reads that
 * category's subcategories. getInfo lazily keeps one shared builder.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NewSortInfo extends Entity implements Entity.Builder<NewSortInfo> {
    private static NewSortInfo newSortInfo;
    public String updateTime="";
    /**
     * This is null, not empty, when the reply lacks "categoryList". The list is built locally and
     * assigned only once it is fully filled.
     */
    public ArrayList<NewSortCatagoryInfo> arrayList;

    public static Builder<NewSortInfo> getInfo() {
        if(newSortInfo == null){
            newSortInfo = new NewSortInfo();
        }
        return newSortInfo;
    }

    @Override
    public NewSortInfo create(JSONObject _jsonObject) {
        NewSortInfo sortInfo = new NewSortInfo();
        // optString gives "" for a missing key, so updateTime is never null after create.
        sortInfo.updateTime = _jsonObject.optString("updateTime");
        JSONArray jsonArray = _jsonObject.optJSONArray("categoryList");
        if (jsonArray != null) {
            ArrayList<NewSortCatagoryInfo> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                arrayList.add(new NewSortCatagoryInfo().create(jsonObject2));
            }
            sortInfo.arrayList = arrayList;
        }
        return sortInfo;
    }
}
