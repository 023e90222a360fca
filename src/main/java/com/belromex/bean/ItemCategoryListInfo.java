/*
 * Builds one product category from JSON: id and name, parent and root links, order, icon, leaf and
 * status flags, and two timestamps. getInfo gives a shared builder used by ItemCategoryInfo, and
 * create returns a new category.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 商品分类
 */
public class ItemCategoryListInfo extends Entity implements Entity.Builder<ItemCategoryListInfo> {
    private static ItemCategoryListInfo itemCategoryListInfo;
    public String id;
    public String name;
    public int parentId;
    public int parentIds;
    public int sequence;
    public int rootId;
    public String icon;
    public int isLeaves;
    public int flag;
    public int status;
    public long createdAt;
    public long updatedAt;
    public static Builder<ItemCategoryListInfo> getInfo() {
        if (itemCategoryListInfo == null) {
            itemCategoryListInfo = new ItemCategoryListInfo();
        }
        return itemCategoryListInfo;
    }

    @Override
    public ItemCategoryListInfo create(JSONObject jsonObject) {
        ItemCategoryListInfo itemCategoryListInfo = new ItemCategoryListInfo();
        // id is read as a string while the parent and root links are ints, so comparing an id with
        // parentId needs a conversion.
        itemCategoryListInfo.id = jsonObject.optString("id");
        itemCategoryListInfo.name = jsonObject.optString("name");
        itemCategoryListInfo.parentId = jsonObject.optInt("parentId");
        itemCategoryListInfo.sequence = jsonObject.optInt("sequence");
        itemCategoryListInfo.rootId = jsonObject.optInt("rootId");
        itemCategoryListInfo.icon = jsonObject.optString("icon");
        itemCategoryListInfo.isLeaves = jsonObject.optInt("isLeaves");
        itemCategoryListInfo.flag = jsonObject.optInt("flag");
        itemCategoryListInfo.status = jsonObject.optInt("status");
        // Timestamps are read as longs and are 0 when absent.
        itemCategoryListInfo.createdAt = jsonObject.optLong("createdAt");
        itemCategoryListInfo.updatedAt = jsonObject.optLong("updatedAt");
        // parentIds is read as a single int with optInt, so any non-numeric value yields 0.
        itemCategoryListInfo.parentIds = jsonObject.optInt("parentIds");
        return itemCategoryListInfo;
    }
}
