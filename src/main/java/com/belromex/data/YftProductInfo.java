/*
 * One item entry parsed by Gson from JSON and carried in the lists of YftInfo and YftPageInfo.
 * getInfo gives a lazily created shared builder, and create returns a new instance per call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YftProductInfo extends Entity implements Entity.Builder<YftProductInfo>{
	public String imageKeyApp;
	public String subTitle;
	public String updatedAt;
	public Long itemId;
	public double itemPrice;
	public long scheduleId;
	public long groupId;
	public long promotionId;
	public String groupName;
	public long createdBy;
	/**
	 * String rather than long: Gson stores a JSON number such as 1500 as the text 1500, unlike the
	 * long time fields of YftMainInfo.
	 */
	public String startTime;
	public int stockNum;
	public double price;
	public int favoritesNum;
	public String itemName;
	public int saleNum;
	public long id;
	public String levels;
	public String sellerAccountName;
	public String endTime;
	public double salePrice;
	public String imageKeyPc;
	public boolean isover;

    private static YftProductInfo info;
    public static Entity.Builder<YftProductInfo> getInfo(){
    	if (info == null){
    		info = new YftProductInfo();
    	}
    	return info;
    }

	public YftProductInfo create(JSONObject json) {
		YftProductInfo info = new YftProductInfo();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), YftProductInfo.class);
		return info;
	}
}
