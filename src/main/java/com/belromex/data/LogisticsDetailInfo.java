/*
 * Holds one logistics step, a description and a local time string, read from JSON by key.
 * `getInfo` returns the shared factory, and `create` builds a new entry each time.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LogisticsDetailInfo extends Entity implements
		Entity.Builder<LogisticsDetailInfo> {
    private static LogisticsDetailInfo info;
    public String context;//	该条物流流转详情的描述
    public String time;//	该条物流流转详情的当地时间

	public LogisticsDetailInfo(){
		
	}
	
	/**
	 * Creates the shared factory instance on the first call only.
	 */
	public static Builder<LogisticsDetailInfo> getInfo() {
		if (info == null) {
			info = new LogisticsDetailInfo();
		}
		return info;
	}

    @Override
	public LogisticsDetailInfo create(JSONObject json) {
		LogisticsDetailInfo info = new LogisticsDetailInfo();
		// `optString` gives an empty string when the key is missing, so both fields are non-null
		// after parsing.
		info.context = json.optString("context");
		info.time = json.optString("time");
		return info;
	}

}
