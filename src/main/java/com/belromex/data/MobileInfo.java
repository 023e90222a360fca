/*
 * Holds device and app details as plain strings and rebuilds them from JSON through Gson, so each
 * JSON key must match a field name exactly. getInfo lazily creates one shared instance that serves
 * only as the builder, and create returns a new object on each call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MobileInfo extends Entity implements Entity.Builder<MobileInfo>{
	public String uniqueKey;
	public String channelSource;
	public String operator;
	public String name;
	public String model;
	public String osName;
	public String osVersion;
	public String memory;
	public String ip;
	public String screenSize;
	public String screenResolution;
	public String screenDpi;
	public String appVersion;
	public String systemLanguage;
	
	private static MobileInfo info;
    public static Builder<MobileInfo> getInfo() {
        if (info == null) {
        	info = new MobileInfo();
        }
        return info;
    }
    
	@Override
	public MobileInfo create(JSONObject json) {
		MobileInfo info = new MobileInfo();
		return  (new Gson()).fromJson(json.toString(), MobileInfo.class);
	}

}
