/*
 * Reads a boolean "result" and an optional "error" string from a close-return response into a
 * ReturnCloseInfo, using the lazily created static builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ReturnCloseInfo extends Entity implements Entity.Builder<ReturnCloseInfo> {
	public boolean result;
	public String error;
	private static ReturnCloseInfo returnCloseInfo;
	public static Builder<ReturnCloseInfo> getInfo(){
		if (returnCloseInfo == null) {
			returnCloseInfo = new ReturnCloseInfo();
		}
		return returnCloseInfo;
	}
	@Override
	public ReturnCloseInfo create(JSONObject object) {
		ReturnCloseInfo returnCloseInfo = new ReturnCloseInfo();
		returnCloseInfo.result = object.optBoolean("result");
		// error stays null when the key is missing, and result defaults to false.
		if (object.has("error")) {
			returnCloseInfo.error = object.optString("error");
		}
		return returnCloseInfo;
	}

}
