/*
 * Wraps one list of YsgScheduleInfo, read by Gson in create from the promotionSchedules key;
 * getInfo returns a lazily created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YsgScheduleList extends Entity implements Entity.Builder<YsgScheduleList>{
	/**
	 * Starts empty and stays empty when the key is absent.
	 */
	public ArrayList<YsgScheduleInfo> promotionSchedules = new ArrayList<>();
	
    private static YsgScheduleList info;
    public static Entity.Builder<YsgScheduleList> getInfo(){
    	if (info == null){
    		info = new YsgScheduleList();
    	}
    	return info;
    }

	public YsgScheduleList create(JSONObject json) {
		YsgScheduleList info = new YsgScheduleList();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), YsgScheduleList.class);
		return info;
	}
}
