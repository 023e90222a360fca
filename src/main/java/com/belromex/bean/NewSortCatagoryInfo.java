/*
 * Parses a category with a title, an id and a "subCategories" array. Each array entry becomes a
 * SubCategoryInfo through a fresh builder, in array order. getInfo lazily keeps one shared
 * builder, and create returns a new category per call.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NewSortCatagoryInfo extends Entity implements Entity.Builder<NewSortCatagoryInfo>{
    private static NewSortCatagoryInfo newSortCatagoryInfo;
    public  String categoryTitle;
    public String categoryId;
    /**
     * This has no default, so it stays null when the JSON has no "subCategories" array, and
     * callers must check for null before iterating.
     */
    public ArrayList<SubCategoryInfo> arrayList;

    public static Builder<NewSortCatagoryInfo> getInfo() {
        if(newSortCatagoryInfo == null){
            newSortCatagoryInfo = new NewSortCatagoryInfo();
        }
        return newSortCatagoryInfo;
    }

    @Override
    public NewSortCatagoryInfo create(JSONObject _jsonObject) {
        NewSortCatagoryInfo info = new NewSortCatagoryInfo();
        info.categoryTitle = _jsonObject.optString("categoryTitle");
        info.categoryId = _jsonObject.optString("categoryId");
        JSONArray jsonArray = _jsonObject.optJSONArray("subCategories");
        if (jsonArray != null) {
            arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                arrayList.add(new SubCategoryInfo().create(jsonObject2));
            }
            info.arrayList = arrayList;
        }
        return info;
    }
}
