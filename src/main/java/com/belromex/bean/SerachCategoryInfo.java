/*
 * Parses a category tree. create copies one node's fields and recurses into its "itemCategoryList"
 * array, appending each child node to itemCategoryChildren in order, so the recursion depth equals
 * the nesting depth of the JSON. getInfo lazily creates a static instance that serves only as the
 * entry builder.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SerachCategoryInfo extends Entity implements Entity.Builder<SerachCategoryInfo> {
	public long id;
	public String name;
	public long parentId;
	public int sequence;
	public long rootId;
	public String icon;
	public boolean isLeaves;
	public int flag;
	public int status;
	public long createdAt;
	public long updateAt;
	public String parentIds;
	/**
	 * isCheckId is not set by create and stays null.
	 */
	public String isCheckId;
	public ArrayList<SerachCategoryInfo> itemCategoryChildren = new ArrayList<SerachCategoryInfo>();
	private static SerachCategoryInfo info;
	
	public static Builder<SerachCategoryInfo> getInfo() {
		if (info == null) {
			info = new SerachCategoryInfo();
		}
		return info;
	}
	
	@Override
	public SerachCategoryInfo create(JSONObject object) {
		SerachCategoryInfo info = new SerachCategoryInfo();
		info.id = object.optLong("id");
		info.name = object.optString("name");
		info.parentId = object.optLong("parentId");
		info.sequence = object.optInt("sequence");
		info.rootId = object.optLong("rootId");
		info.icon = object.optString("icon");
		info.isLeaves = object.optBoolean("isLeaves");
		info.flag = object.optInt("flag");
		info.status = object.optInt("status");
		info.createdAt = object.optLong("createdAt");
		info.updateAt = object.optLong("updateAt");
		info.parentIds = object.optString("parentIds");
		// For example, {"id":1,"itemCategoryList":[{"id":2}]} gives a node with id 1 and one child
		// with id 2, whose own child list is empty.
		JSONArray itemCategoryList = object.optJSONArray("itemCategoryList");
		if (itemCategoryList != null && itemCategoryList.length() > 0) {
			for (int i = 0; i < itemCategoryList.length(); i++) {
				JSONObject itemCategory = itemCategoryList.optJSONObject(i);
				info.itemCategoryChildren.add(new SerachCategoryInfo().create(itemCategory));
			}
		}
		
		
		return info;
	}

}
