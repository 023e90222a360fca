/*
 * Turns a login reply into a result flag, an optional error text, an optional account, a set of
 * tag strings and a "needCaptcha" string. getInfo lazily keeps one shared builder, and create
 * returns a new object each time.
 */
package com.belromex.bean;

import android.annotation.TargetApi;

import com.belromex.data.AccountInfo;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LoginResultOkInfo extends Entity<LoginResultOkInfo> implements Entity.Builder<LoginResultOkInfo> {
    private static LoginResultOkInfo loginResultOkInfo;
    public boolean result;
    public AccountInfo accountInfo;
    public HashSet<String> tags;
    public String error;
    public String needCaptcha;

    public static Builder<LoginResultOkInfo> getInfo() {
        if(loginResultOkInfo == null){
            loginResultOkInfo = new LoginResultOkInfo();
        }
        return loginResultOkInfo;
    }

    @TargetApi(23)
    @Override
    public LoginResultOkInfo create(JSONObject _jsonObject) {
        LoginResultOkInfo loginResultOkInfo = new LoginResultOkInfo();
        loginResultOkInfo.result = _jsonObject.optBoolean("result");
        // isNull is true both when "error" is absent and when it holds JSON null, so error stays
        // null in either case instead of becoming a string.
        if (!_jsonObject.isNull("error")) {
            loginResultOkInfo.error = _jsonObject.optString("error");
        }
        // The same guard applies to "account": accountInfo stays null unless the reply holds a
        // value there.
        if (!_jsonObject.isNull("account")) {
            loginResultOkInfo.accountInfo = AccountInfo.getInfo().create(_jsonObject.optJSONObject("account"));
        }
        JSONArray jsonArray = _jsonObject.optJSONArray("tags");
        // Using a set means duplicate tags in the reply collapse into one entry. An absent "tags"
        // array still yields an empty set.
        tags  = new HashSet<>();
        if(jsonArray !=null){
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                tags.add(jsonArray.optString(i,""));
            }
        }

        // optString gives "" for an absent key, so needCaptcha is a string rather than null on
        // every parsed reply.
        loginResultOkInfo.needCaptcha=_jsonObject.optString("needCaptcha");
        loginResultOkInfo.tags = tags;

        return loginResultOkInfo;
    }
}
