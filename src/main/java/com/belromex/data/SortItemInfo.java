/*
 * Child of a classification group, with id, Chinese and English names and picture copied key by
 * key from JSON; getInfo only supplies a shared builder.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 分类分组中的子类
 */
public class SortItemInfo  extends Entity implements Entity.Builder<SortItemInfo>{
    private static SortItemInfo info;
    public String classificationId;
    public String CName;
    public String EName;
    public String pic;

    public static Builder<SortItemInfo> getInfo() {
        if (info == null) {
            info = new SortItemInfo();
        }
        return info;
    }
    @Override
    public SortItemInfo create(JSONObject obj) {

        SortItemInfo info = new SortItemInfo();
        // Every key is read with optString, so a missing one becomes the empty string rather than
        // null.
        info.classificationId = obj.optString("classificationId");
        info.CName = obj.optString("CName");
        info.EName = obj.optString("EName");
        info.pic = obj.optString("pic");
        return info;
    }
}
