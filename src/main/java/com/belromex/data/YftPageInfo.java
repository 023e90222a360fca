/*
 * One page of YftProductInfo results with paging counters and first and last page flags, filled by
 * Gson from a JSON object through create. getInfo returns a lazily created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YftPageInfo extends Entity implements Entity.Builder<YftPageInfo>{
	/**
	 * Null when the JSON lacks list, since no default list is assigned.
	 */
	public ArrayList<YftProductInfo> list;
	public int pageSize;
	public int pageNum;
	public int total;
	public boolean isFirstPage;
	public int size;
	public boolean isLastPage;
	public int pages;
    private static YftPageInfo info;
    public static Entity.Builder<YftPageInfo> getInfo(){
    	if (info == null){
    		info = new YftPageInfo();
    	}
    	return info;
    }

	public YftPageInfo create(JSONObject json) {
		YftPageInfo info = new YftPageInfo();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), YftPageInfo.class);
		return info;
	}
}
