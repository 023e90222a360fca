/*
 * Holds a category id, title and logo read as strings from JSON, and create builds a new object on
 * each call. Unlike the other builders here, getInfo is an instance method, so a caller needs an
 * existing MainSortInfo to reach the shared builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MainSortInfo extends Entity implements Entity.Builder<MainSortInfo>{
    private static MainSortInfo info;
    public String categoryId;
    public String title;
    public String logoUrl;

    public Builder<MainSortInfo> getInfo() {
        if(info == null){
            info = new MainSortInfo();
        }
        return info;
    }

    @Override
    public MainSortInfo create(JSONObject _jsonObject) {
        MainSortInfo mainSortInfo = new MainSortInfo();
        mainSortInfo.categoryId = _jsonObject.optString("categoryId");
        mainSortInfo.title = _jsonObject.optString("title");
        mainSortInfo.logoUrl = _jsonObject.optString("logoUrl");
        return mainSortInfo;
    }
}
