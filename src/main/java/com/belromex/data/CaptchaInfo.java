/*
 * Holds the type and id of an image captcha read from JSON. Since the class has no getInfo
 * factory, callers construct an instance to call create.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CaptchaInfo extends Entity implements Entity.Builder<CaptchaInfo>{

    public String captchaType;        //图片验证码类型
    public String captchaId;          //图片验证码id值




    @Override
    public CaptchaInfo create(JSONObject jo) {
        CaptchaInfo captchaInfo = new CaptchaInfo();
        captchaInfo.captchaType = jo.optString("captchaType");
        // Missing keys become "".
        captchaInfo.captchaId = jo.optString("captchaId");

        return captchaInfo;
    }
}
