/*
 * Reads a subcategory's picture, title and id from JSON into a new SubCategoryInfo. Each missing
 * key yields an empty string. getInfo shares one lazily built builder instance.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 子分类实体类
 */

public class SubCategoryInfo extends Entity implements Entity.Builder<SubCategoryInfo> {
	private static SubCategoryInfo subCategoryInfo;
	public String subCatPic;
	public String subCatTitle;
	public String subCatId;

	public static Builder<SubCategoryInfo> getInfo() {
		if (subCategoryInfo == null) {
			subCategoryInfo = new SubCategoryInfo();
		}
		return subCategoryInfo;
	}

	@Override
	public SubCategoryInfo create(JSONObject json) {
		SubCategoryInfo subCategoryInfo = new SubCategoryInfo();
		subCategoryInfo.subCatPic = json.optString("subCatPic");
		subCategoryInfo.subCatTitle = json.optString("subCatTitle");
		subCategoryInfo.subCatId = json.optString("subCatId");
		return subCategoryInfo;
	}

}
