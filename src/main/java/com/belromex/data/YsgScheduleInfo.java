/*
 * Schedule entry parsed by Gson and held in YsgProductList and YsgScheduleList. create returns
 * Gson's result directly, and getInfo supplies a lazily created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YsgScheduleInfo extends Entity implements Entity.Builder<YsgScheduleInfo>{
	public String banner;
	public String description;
	public long endTime;
	/**
	 * The boxed id stays null when absent. updateAt is a long here, unlike the String in
	 * YsgMainInfo, so a non-numeric text value makes Gson throw.
	 */
	public Long id;
	public long updateAt;
    public String groupName;
	public String name;
	
	public long startTime;
	public int status;
	public int index = 0;
	public int type;
	public long promotionId;
	public double price;
	public double salePrice;
	public long scheduleId;
	public long itemId;
	public String itemName;
	public String imageKeyApp;
	public String imageKeyPc;
	
    private static YsgScheduleInfo info;
    public static Entity.Builder<YsgScheduleInfo> getInfo(){
    	if (info == null){
    		info = new YsgScheduleInfo();
    	}
    	return info;
    }

	public YsgScheduleInfo create(JSONObject json) {
		Gson gson = new Gson();
		return gson.fromJson(json.toString(), YsgScheduleInfo.class);
	}
}
