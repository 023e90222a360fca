/*
 * Maps one category JSON object onto four string fields: title, picture, id and English title.
 * optString returns an empty string for an absent key, so none of these fields is left null.
 * getInfo returns a single lazily created builder, while create returns a new object each time.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 商品分类列表美个迪分类
 */

public class SortItemListInfo extends Entity implements
        Entity.Builder<SortItemListInfo> {
    private static SortItemListInfo sortItemListInfo;
    //分类名称
    public String categoryTitle;
    public String pic;
    public String categoryID;
    public String categoryEnglishTitle;

    public static Builder<SortItemListInfo> getInfo() {
        if (sortItemListInfo == null) {
            sortItemListInfo = new SortItemListInfo();
        }
        return sortItemListInfo;
    }

    @Override
    public SortItemListInfo create(JSONObject json) {
        SortItemListInfo sortItemListInfo = new SortItemListInfo();
        sortItemListInfo.categoryTitle = json.optString("categoryTitle");
        sortItemListInfo.pic = json.optString("pic");
        sortItemListInfo.categoryID = json.optString("categoryID");
        sortItemListInfo.categoryEnglishTitle = json
                .optString("categoryEnglishTitle");
        return sortItemListInfo;
    }

}
