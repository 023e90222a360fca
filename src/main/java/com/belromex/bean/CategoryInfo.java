/*
 * Parses a category listing page: page type, the category and brand strings, a brand name, a list
 * of category entries, a list of brands and an item list page. List elements are built with fresh
 * ItemCategoryListInfo or BrandListInfo objects, and the page is built with ItemListPageInfo's
 * shared builder.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CategoryInfo extends Entity implements Entity.Builder<CategoryInfo> {
    private static CategoryInfo categoryInfo;
    public String pageType;
    public String categoryStr;
    public String brandStr;
    public String brandName;
    public ItemListPageInfo itemListPageInfo;
    public ArrayList<ItemCategoryListInfo> itemCategoryListInfos = new ArrayList<>();
    public ArrayList<BrandListInfo> brandListInfos = new ArrayList<>();

    public static Builder<CategoryInfo> getInfo() {
        if (categoryInfo == null) {
            categoryInfo = new CategoryInfo();
        }
        return categoryInfo;
    }

    @Override
    public CategoryInfo create(JSONObject obj) {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.pageType = obj.optString("pageType");
        categoryInfo.categoryStr = obj.optString("categoryStr");
        categoryInfo.brandStr = obj.optString("brandStr");
        categoryInfo.brandName = obj.optString("brandName");

        JSONArray showCategoryListJSONArray = obj.optJSONArray("showCategoryList");
        // Built locally and assigned even when showCategoryList is missing, so the result holds an
        // empty list in that case.
        ArrayList<ItemCategoryListInfo> itemCategoryListInfos = new ArrayList<>();
        if (showCategoryListJSONArray != null) {
            for (int i = 0; i < showCategoryListJSONArray.length(); i++) {
                JSONObject showCategoryListObject = showCategoryListJSONArray.optJSONObject(i);
                ItemCategoryListInfo itemCategoryListInfo = new ItemCategoryListInfo();
                itemCategoryListInfos.add(itemCategoryListInfo.create(showCategoryListObject));
            }
        }

        categoryInfo.itemCategoryListInfos = itemCategoryListInfos;

        JSONArray showBrandListJSONArray = obj.optJSONArray("showBrandList");
        ArrayList<BrandListInfo> brandListInfos = new ArrayList<>();
        if (showBrandListJSONArray != null) {
            for (int i = 0; i < showBrandListJSONArray.length(); i++) {
                JSONObject showBrandListObject = showBrandListJSONArray.optJSONObject(i);
                // Brand entries that are not objects are skipped, so [obj, 5, obj] gives two
                // brands; the category loop above passes such entries on instead.
                if (showBrandListObject != null) {
                    BrandListInfo brandListInfo = new BrandListInfo();
                    brandListInfos.add(brandListInfo.create(showBrandListObject));
                }
            }
        }
        categoryInfo.brandListInfos = brandListInfos;

        // A missing or non-object itemListPage is passed to create as null.
        JSONObject itemListPageJSONObject = obj.optJSONObject("itemListPage");
        categoryInfo.itemListPageInfo = ItemListPageInfo.getInfo().create(itemListPageJSONObject);
        return categoryInfo;
    }
}
