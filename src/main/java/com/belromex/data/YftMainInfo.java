/*
 * Gson maps a JSON object onto these flat item fields, matching keys to field names exactly.
 * getInfo supplies a lazily created shared builder, and create returns a new instance per call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YftMainInfo extends Entity implements Entity.Builder<YftMainInfo>{
	public String imageKeyApp;
	public String subTitle;
	public String updatedAt;
	public double itemPrice;
	public long scheduleId;
	public long groupId;
	public long promotionId;
	public String groupName;
	public long createdBy;
	/**
	 * Numeric here, while YftProductInfo holds its times as strings. Gson also accepts a quoted
	 * digit string for these long fields.
	 */
	public long startTime;
	public int stockNum;
	public double price;
	public int favoritesNum;
	/**
	 * Boxed, so null when the key is absent, whereas the primitive id defaults to 0.
	 */
	public Long itemId;
	public String itemName;
	public int saleNum;
	public long id;
	public String levels;
	public String sellerAccountName;
	public long endTime;
	public double salePrice;
	public String imageKeyPc;

    private static YftMainInfo info;
    public static Entity.Builder<YftMainInfo> getInfo(){
    	if (info == null){
    		info = new YftMainInfo();
    	}
    	return info;
    }

	public YftMainInfo create(JSONObject json) {
		YftMainInfo info = new YftMainInfo();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), YftMainInfo.class);
		return info;
	}
}
