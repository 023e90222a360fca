/*
 * Copies a buyer profile from one JSON object: the isQuickRegister flag and ten text fields,
 * covering names, sex, birthday, head image, WeChat number, and home and residence with their
 * codes.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BuyerInfo extends Entity implements Entity.Builder<BuyerInfo> {
    private static BuyerInfo buyerInfo;
    public String wechatNumber;
    public String sex;
    public String residenceCode;
    public boolean isQuickRegister;
    public String birthday;
    public String home;
    public String homeCode;
    public String residence;
    public String headImg;
    public String nickName;
    public String name;

    public static Builder<BuyerInfo> getInfo() {
        if (buyerInfo == null) {
            buyerInfo = new BuyerInfo();
        }
        return buyerInfo;
    }

    @Override
    public BuyerInfo create(JSONObject obj) {
        BuyerInfo buyerInfo = new BuyerInfo();
        // optString never returns null, so missing keys give empty text fields and isQuickRegister
        // false; birthday is kept as the raw JSON text and is not parsed as a date.
        buyerInfo.isQuickRegister = obj.optBoolean("isQuickRegister");
        buyerInfo.birthday = obj.optString("birthday");
        buyerInfo.homeCode = obj.optString("homeCode");
        buyerInfo.headImg = obj.optString("headImg");
        buyerInfo.nickName = obj.optString("nickName");
        buyerInfo.sex = obj.optString("sex");
        buyerInfo.wechatNumber = obj.optString("wechatNumber");
        buyerInfo.name = obj.optString("name");
        buyerInfo.residenceCode = obj.optString("residenceCode");
        buyerInfo.residence = obj.optString("residence");
        buyerInfo.home = obj.optString("home");
        return buyerInfo;
    }
}
