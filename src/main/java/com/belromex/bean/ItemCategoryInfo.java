/*
 * Parses a category-and-brand response. An "itemCategoryList" array becomes ItemCategoryListInfo
 * entries, an optional single "itemCategory" object is built on its own, and brands come from
 * either "brandList" or "brands" into BrandListInfo entries. create returns a new object whose two
 * lists are never null.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 商品分类及品牌
 */
public class ItemCategoryInfo extends Entity implements Entity.Builder<ItemCategoryInfo> {
    private static ItemCategoryInfo itemCategoryInfo;
    public ArrayList<ItemCategoryListInfo> itemCategoryListInfos = new ArrayList<>();
    public ArrayList<BrandListInfo> brandListInfos = new ArrayList<>();
    public ItemCategoryListInfo itemCategoryListInfo;

    public static Builder<ItemCategoryInfo> getInfo() {
        if (itemCategoryInfo == null) {
            itemCategoryInfo = new ItemCategoryInfo();
        }
        return itemCategoryInfo;
    }

    @Override
    public ItemCategoryInfo create(JSONObject jsonObject) {
        ItemCategoryInfo itemCategoryInfo = new ItemCategoryInfo();
        itemCategoryListInfos = new ArrayList<>();
        brandListInfos = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("itemCategoryList");
        // With no "itemCategoryList" array, the result gets an empty list.
        if (null != jsonArray) {
            itemCategoryListInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                ItemCategoryListInfo listInfo = new ItemCategoryListInfo();
                itemCategoryListInfos.add(listInfo.create(object));
            }

        }
        itemCategoryInfo.itemCategoryListInfos = itemCategoryListInfos;
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves itemCategoryListInfo null.
        if (!jsonObject.isNull("itemCategory")) {
            itemCategoryInfo.itemCategoryListInfo = ItemCategoryListInfo.getInfo().create(jsonObject.optJSONObject("itemCategory"));
        }
        // Brand entries that are not JSON objects are skipped rather than passed to create; for
        // example, [{...}, 5, {...}] gives two brands.
        if (jsonObject.has("brandList")) {
            JSONArray jsonArray1 = jsonObject.optJSONArray("brandList");
            if (null != jsonArray1) {
                brandListInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject object = jsonArray1.optJSONObject(i);
                    if (object != null) {
                        BrandListInfo listInfo = new BrandListInfo();
                        brandListInfos.add(listInfo.create(object));
                    }
                }
            }
        }
        // "brands" is read after "brandList" and starts a new list. So when a response carries
        // both keys, only the "brands" entries survive; with neither key, the list is empty.
        if (jsonObject.has("brands")) {
            JSONArray jsonArray2 = jsonObject.optJSONArray("brands");
            if (null != jsonArray2) {
                brandListInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject object = jsonArray2.optJSONObject(i);
                    if (object != null) {
                        BrandListInfo listInfo = new BrandListInfo();
                        brandListInfos.add(listInfo.create(object));
                    }
                }
            }
        }
        itemCategoryInfo.brandListInfos = brandListInfos;
        return itemCategoryInfo;
    }
}
