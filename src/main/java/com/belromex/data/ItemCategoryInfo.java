/*
 * Builds a category tree from JSON: each node reads its own fields, then recursively builds child
 * nodes into itemCategoryChildren. Children come from "children" when that key exists and
 * otherwise from "itemCategoryList", so the same class parses both shapes. isCheckId is never set
 * by create.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemCategoryInfo extends Entity implements Entity.Builder<ItemCategoryInfo> {

    public long id;
    public String name;
    public long parentId;
    public int sequence;
    public long rootId;
    public String icon;
    public boolean isLeaves; //是否为叶子节点
    public int flag;
    public int status;
    public String isCheckId;  //是否被选中
    public long createdAt;
    public long updateAt;
    public String parentIds;
    public ArrayList<ItemCategoryInfo> itemCategoryChildren = new ArrayList<>();

    private static ItemCategoryInfo info = null;
    public static Builder<ItemCategoryInfo> getInfo() {
        if (info == null) {
            info = new ItemCategoryInfo();
        }
        return info;
    }
    @Override
    public ItemCategoryInfo create(JSONObject jsonObject) {
        ItemCategoryInfo info = new ItemCategoryInfo();
        info.id = jsonObject.optLong("id");
        info.name = jsonObject.optString("name");
        info.parentId = jsonObject.optLong("parentId");
        info.sequence = jsonObject.optInt("sequence");
        info.rootId = jsonObject.optLong("rootId");
        info.icon = jsonObject.optString("icon");
        info.isLeaves = jsonObject.optBoolean("isLeaves");
        info.flag = jsonObject.optInt("flag");
        info.status = jsonObject.optInt("status");
        info.createdAt = jsonObject.optLong("createdAt");
        info.updateAt = jsonObject.optLong("updateAt");
        info.parentIds = jsonObject.optString("parentIds");

        // "children" wins whenever the key exists, even when its value is null or an empty array,
        // and in that case "itemCategoryList" is not read. For example,
        // {"children":[],"itemCategoryList":[{...}]} yields no children at all.
        if (jsonObject.has("children")) {
            JSONArray jsonArray = jsonObject.optJSONArray("children");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Recursion depth equals tree depth; each child is built as a fresh instance
                    // with its own list, so nodes never share children.
                    info.itemCategoryChildren.add(new ItemCategoryInfo().create(object));
                }
            }
        } else if (jsonObject.has("itemCategoryList")) {
            JSONArray jsonArray = jsonObject.optJSONArray("itemCategoryList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    info.itemCategoryChildren.add(new ItemCategoryInfo().create(object));
                }
            }
        }
        return info;
    }
}
