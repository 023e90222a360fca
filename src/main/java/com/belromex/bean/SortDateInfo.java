/*
 * Parses the category listing. Each object in "itemList" becomes a SortItemListInfo and is
 * appended to list in array order. When the key is missing or the array is empty, the result holds
 * an empty list. getInfo gives a shared, lazily made builder.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 商品分类最大的借口实体
 */

public class SortDateInfo extends Entity implements Entity.Builder<SortDateInfo> {
	private static SortDateInfo sortDateInfo;
	public ArrayList<SortItemListInfo> list = new ArrayList<SortItemListInfo>();

	public static Builder<SortDateInfo> getInfo() {
		if (sortDateInfo == null) {
			sortDateInfo = new SortDateInfo();
		}
		return sortDateInfo;
	}

	@Override
	public SortDateInfo create(JSONObject json) {
		SortDateInfo sortDateInfo = new SortDateInfo();
		JSONArray array = json.optJSONArray("itemList");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json1 = array.optJSONObject(i);
				sortDateInfo.list.add(new SortItemListInfo().create(json1));
			}

		}
		return sortDateInfo;
	}

}
