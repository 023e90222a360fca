/*
 * Parses a JSON object with Gson into versionCode, message, url, must and title. getInfo hands out
 * one lazily created shared builder, and create returns a separate parsed instance on each call,
 * leaving absent keys at 0, null or false.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class VersionUpdateInfo extends Entity implements Entity.Builder<VersionUpdateInfo>{
    public int versionCode;
    public String message;
    public String url;
    public boolean must;
    public String title;
    
    private static VersionUpdateInfo info;
    public static Entity.Builder<VersionUpdateInfo> getInfo(){
    	if (info == null){
    		info = new VersionUpdateInfo();
    	}
    	return info;
    }

	public VersionUpdateInfo create(JSONObject json) {
		VersionUpdateInfo info = new VersionUpdateInfo();
		Gson gson = new Gson();
		info = gson.fromJson(json.toString(), VersionUpdateInfo.class);
		return info;
	}
}
