/*
 * Carries banner image and id strings parsed from JSON by Gson, with getInfo returning one lazily
 * created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NgBannerTopInfo extends Entity implements Entity.Builder<NgBannerTopInfo>{
	
	/**
	 * The empty-string defaults survive when the JSON has no matching key, because Gson builds the
	 * object through its no-argument constructor.
	 */
	public String redBagUUID1 = "";
	public String redBagPic1 = "";
	public String redBagPic2 = "";
	public String bigPic = "";
	public String redBagUUID2 ="";
	private static NgBannerTopInfo info;
    public static Builder<NgBannerTopInfo> getInfo() {
        if (info == null) {
        	info = new NgBannerTopInfo();
        }
        return info;
    }
	@Override
	public NgBannerTopInfo create(JSONObject json) {
		NgBannerTopInfo info = new NgBannerTopInfo();
		return  (new Gson()).fromJson(json.toString(), NgBannerTopInfo.class);
	}

}
