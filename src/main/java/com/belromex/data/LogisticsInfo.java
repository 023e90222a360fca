/*
 * Holds a logistics lookup result (a result flag, id, express number and nested delivery details),
 * filled entirely by Gson from the JSON text. `getInfo` provides the shared factory, and `create`
 * returns a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LogisticsInfo extends Entity implements
		Entity.Builder<LogisticsInfo> {
    private static LogisticsInfo info;
    public boolean result;
    public long id;
    public String expressNo;
    public DeliveryInfo deliveryInfo;//    物流信息

	public LogisticsInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call and returns it on every call.
	 */
	public static Builder<LogisticsInfo> getInfo() {
		if (info == null) {
			info = new LogisticsInfo();
		}
		return info;
	}

    @Override
	public LogisticsInfo create(JSONObject json) {
		 LogisticsInfo info = new LogisticsInfo();
		// Gson also maps the nested `deliveryInfo` object by field name. If the key is absent,
		// `deliveryInfo` stays null.
		info = new Gson().fromJson(json.toString(), LogisticsInfo.class);
		return info;
	}

}
