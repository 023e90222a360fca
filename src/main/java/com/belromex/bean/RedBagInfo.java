/*
 * Copies the button name, caption, update time and picture of a red-bag JSON object into a new
 * RedBagInfo. getInfo returns a lazily made static instance that is used only as the builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RedBagInfo extends Entity implements Entity.Builder<RedBagInfo> {
	private static RedBagInfo redBagInfo;

	public String buttonName;
	public String caption;
	public String updateTime;
	public String pic;
	

	public static Builder<RedBagInfo> getInfo(){
		if (redBagInfo == null) {
			redBagInfo = new RedBagInfo();
		}
		return redBagInfo;
	}


	@Override
	public RedBagInfo create(JSONObject resultObject) {
		RedBagInfo redBagInfo1 = new RedBagInfo();
		redBagInfo1.buttonName = resultObject.optString("buttonName");
		redBagInfo1.caption = resultObject.optString("caption");
		// updateTime stays the raw string from the JSON; no date parsing happens here.
		redBagInfo1.updateTime = resultObject.optString("updateTime");
		redBagInfo1.pic = resultObject.optString("pic");
		return redBagInfo1;
	}

}
