/*
 * Copies a bound account record from JSON into public fields, one key per field. Missing keys do
 * not throw: following org.json's opt defaults, strings become empty, ints and longs become zero
 * and enabled becomes false. getInfo returns a lazily made shared builder, and its create always
 * yields a new object.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class WxBindInfo extends Entity implements Entity.Builder<WxBindInfo> {
	/**
	 * Shared builder, created on the first getInfo call.
	 */
	private static WxBindInfo wxBindInfo;

	public int id;
	public String uuid;
	public int parentId;
	public String nickName;
	public String headImg;
	public String mobile;
	public String email;
	public String wechat;
	public String password;
	public String authoritiesText;
	public boolean enabled;
	public int errorCount;
	public int sourceType;
	public String mobileResetPassword;
	public String emailResetPassword;
	public int flag;
	public int status;
	/**
	 * Read with optLong, so both timestamps keep the full 64-bit range; an absent key gives 0.
	 */
	public long createdAt;
	public long updatedAt;
	public String displayName;

	public static Builder<WxBindInfo> getInfo() {
		if (wxBindInfo == null) {
			wxBindInfo = new WxBindInfo();
		}
		return wxBindInfo;
	}

	@Override
	public WxBindInfo create(JSONObject json) {
		WxBindInfo wxBindInfo = new WxBindInfo();
		wxBindInfo.id = json.optInt("id");
		wxBindInfo.uuid = json.optString("uuid");
		wxBindInfo.parentId = json.optInt("parentId");
		wxBindInfo.nickName = json.optString("nickName");
		wxBindInfo.headImg = json.optString("hendImg");
		wxBindInfo.mobile = json.optString("mobile");
		wxBindInfo.email = json.optString("email");
		wxBindInfo.wechat = json.optString("wechat");
		wxBindInfo.password = json.optString("password");
		wxBindInfo.authoritiesText = json.optString("authoritiesText");
		wxBindInfo.enabled = json.optBoolean("enabled");
		wxBindInfo.errorCount = json.optInt("errorCount");
		wxBindInfo.sourceType = json.optInt("sourceType");
		wxBindInfo.mobileResetPassword = json.optString("mobileResetPassword");
		wxBindInfo.emailResetPassword = json.optString("emailResetPassword");
		wxBindInfo.flag = json.optInt("flag");
		wxBindInfo.status = json.optInt("status");
		wxBindInfo.createdAt = json.optLong("createdAt");
		wxBindInfo.updatedAt = json.optLong("updatedAt");
		wxBindInfo.displayName = json.optString("displayName");
		return wxBindInfo;
	}
}
