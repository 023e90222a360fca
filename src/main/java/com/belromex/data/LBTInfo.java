/*
 * Holds one banner-style entry (picture URL, navigation link, item and shop ids, description),
 * filled key by key from JSON. `getInfo` gives the shared factory instance, and `create` returns a
 * new object.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LBTInfo extends Entity implements
		Entity.Builder<LBTInfo> {
    private static LBTInfo info;
    public String picUrl;//	图片url
    public String naviUrl;//链接
    public Long itemId;
    public Long shopId;
    public String description;

	public LBTInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call and reuses it afterwards.
	 */
	public static Builder<LBTInfo> getInfo() {
		if (info == null) {
			info = new LBTInfo();
		}
		return info;
	}

	public LBTInfo create(JSONObject json) {
		LBTInfo info = new LBTInfo();
		info.picUrl = json.optString("picUrl");
		info.naviUrl = json.optString("naviUrl");
		// `optLong` yields 0 for a missing id, so `itemId` and `shopId` are boxed 0L, never null,
		// after parsing.
		info.itemId = json.optLong("itemId");
		info.shopId = json.optLong("shopId");
		info.description = json.optString("description");
		return info;
	}

}
