/*
 * Parses one classification group from the server: its name, its id and its child items, each
 * built by a new SortItemInfo.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 服务端返回的数据
 */
public class SortInfo  extends Entity implements Entity.Builder<SortInfo>{
    private static SortInfo info;
    public String classificationName;//分类名称
    public String id;
    public ArrayList<SortItemInfo> classificationItemList = new ArrayList<SortItemInfo>();

    @Override
    public SortInfo create(JSONObject obj) {

        SortInfo info = new SortInfo();
        // Missing keys read as empty strings.
        info.classificationName = obj.optString("classificationName");
        info.id = obj.optString("id");

        JSONArray sortItemArray = obj.optJSONArray("classificationItemList");
        // The null check in the loop condition lets a missing classificationItemList leave the
        // list empty instead of failing.
        for (int i=0;sortItemArray != null && i<sortItemArray.length();i++) {
            JSONObject objItem = sortItemArray.optJSONObject(i);
            info.classificationItemList.add(new SortItemInfo().create(objItem));
        }

        return info;
    }
}
