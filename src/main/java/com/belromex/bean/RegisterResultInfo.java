/*
 * Parses a registration response into a RegisterResultInfo holding the result text, an optional
 * error, a captcha indicator and red-bag details. getInfo lazily creates a static instance that is
 * used only as the builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RegisterResultInfo extends Entity implements Entity.Builder<RegisterResultInfo> {
	public String result;
	public String error;
	public String needCaptcha;
	public Boolean redBag;
	public double redBagAmount;
	private static RegisterResultInfo registerResultInfo;
	public static Builder<RegisterResultInfo> getInfo(){
		if (registerResultInfo == null) {
			registerResultInfo = new RegisterResultInfo();
		}
		return registerResultInfo;
	}
	@Override
	public RegisterResultInfo create(JSONObject resultObject) {
		RegisterResultInfo registerResultInfo = new RegisterResultInfo();
		registerResultInfo.result = resultObject.optString("result");
		// error stays null when the key is absent, unlike the other strings, which become "". A
		// null error therefore means the response had no error field.
		if (resultObject.has("error")) {
			registerResultInfo.error = resultObject.optString("error");
		}
		registerResultInfo.needCaptcha = resultObject.optString("needCaptcha");
		registerResultInfo.redBag = resultObject.optBoolean("redBag");
		registerResultInfo.redBagAmount = resultObject.optDouble("redBagAmount");
		return registerResultInfo;
	}

}
