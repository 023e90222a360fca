/*
 * Parses the result of a WeChat sign-in bind: a success flag, an optional error, an optional
 * account, reward data and a set of tags. The account is parsed through AccountInfo's builder.
 */
package com.belromex.bean;

import android.annotation.TargetApi;

import com.belromex.data.AccountInfo;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 微信授权登录之后的详情
 */
@TargetApi(23)
public class WxBindResultInfo extends Entity implements
		Entity.Builder<WxBindResultInfo> {
	private static WxBindResultInfo wxBindResultInfo;

	public boolean result;
	public String error;
	public AccountInfo account;
	public Boolean redBag;//是否有奖励
	public double redBagAmount;//奖励金额
	public HashSet<String> tags = new HashSet<>();

	public static Builder<WxBindResultInfo> getInfo() {
		if (wxBindResultInfo == null) {
			wxBindResultInfo = new WxBindResultInfo();
		}
		return wxBindResultInfo;
	}

	@Override
	public WxBindResultInfo create(JSONObject json) {
		WxBindResultInfo wxBindResultInfo = new WxBindResultInfo();
		wxBindResultInfo.result = json.optBoolean("result");
		// isNull is true both for a missing key and for an explicit JSON null, so error and
		// account stay null in either case rather than becoming empty.
		if (!json.isNull("error")) {
			wxBindResultInfo.error = json.optString("error");
		}
		if (!json.isNull("account")) {
			org.json.JSONObject account = json.optJSONObject("account");
			wxBindResultInfo.account = AccountInfo.getInfo()
					.create(account);
		}
		// redBag is a Boolean, but optBoolean never yields null, so an absent key reads as false.
		wxBindResultInfo.redBag = json.optBoolean("redBag");
		// optDouble gives NaN when the key is absent, so a missing amount reads as NaN, not 0.
		wxBindResultInfo.redBagAmount = json.optDouble("redBagAmount");
		JSONArray tagArr = json.optJSONArray("tags");
		tags = new HashSet<String>();
		if (tagArr != null) {
			for (int i = 0; i < tagArr.length(); i++) {
				// optString with "" turns a missing or null element into an empty string.
				// Duplicate tags collapse, because the set keeps only one copy.
				tags.add(tagArr.optString(i, ""));
			}
		}
		wxBindResultInfo.tags = tags;
		return wxBindResultInfo;
	}
}
