/*
 * Parses a WeChat check result into three fields: a success flag, a union id and an error text.
 * Missing keys give false and empty strings, and getInfo shares one lazily made builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class WxResultInfo extends Entity implements
		Entity.Builder<WxResultInfo> {
	private static WxResultInfo wxResultInfo;

	public boolean result;
	public String unionId;
	public String error;

	public static Builder<WxResultInfo> getInfo() {
		if (wxResultInfo == null) {
			wxResultInfo = new WxResultInfo();
		}
		return wxResultInfo;
	}

	@Override
	public WxResultInfo create(JSONObject json) {
		WxResultInfo wxResultInfo = new WxResultInfo();
		wxResultInfo.result = json.optBoolean("result");
		wxResultInfo.unionId = json.optString("unionId");
		wxResultInfo.error = json.optString("error");
		return wxResultInfo;
	}

}
