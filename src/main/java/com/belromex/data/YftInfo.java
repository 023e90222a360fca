/*
 * Gson-parsed container holding a list of group names, a product list, a nested page object and
 * timing fields. getInfo lazily creates a shared builder whose role here is to call create.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YftInfo extends Entity implements Entity.Builder<YftInfo>{
	public ArrayList<String> groupList;
	public ArrayList<YftProductInfo> list;
    /**
     * Boxed, so it stays null when the key is absent, unlike now, which defaults to 0.
     */
    public Long startTime;
	public long now;
	public int type;
	public YftPageInfo page;
	public String order;
	public boolean haveSchedule;
    private static YftInfo info;
    public static Entity.Builder<YftInfo> getInfo(){
    	if (info == null){
    		info = new YftInfo();
    	}
    	return info;
    }

	public YftInfo create(JSONObject json) {
		YftInfo info = new YftInfo();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), YftInfo.class);
		return info;
	}
}
