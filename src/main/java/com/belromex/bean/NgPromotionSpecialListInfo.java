/*
 * Copies a promotion record from JSON into a new object: identifiers, names, texts, image keys,
 * discount, status and sequence as strings, plus five timestamps as longs. Every identifier,
 * including the numeric-looking ones, is kept as a string, so the reply's values are neither
 * parsed nor range-checked. getInfo lazily keeps one shared builder that callers use only to reach
 * create.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NgPromotionSpecialListInfo extends Entity implements Entity.Builder<NgPromotionSpecialListInfo> {
    private static NgPromotionSpecialListInfo promotionSpecialListInfo;
    /**
     * Because this is read with optString, a numeric id in the reply becomes its decimal text, for
     * example 42 becomes "42".
     */
    public String id;
    public String promotionId;
    public String scheduleId;
    public String brandId;
    public String name;
    public String description;
    public String brief;
    public String groupId;
    public String groupName;
    public String imageKeyApp;
    public String imageKeyPc;
    public String bannerApp;
    /**
     * This is kept as text, so any arithmetic needs parsing by the caller. Parsing the "" that an
     * absent key yields throws NumberFormatException in Double.parseDouble.
     */
    public String discount;
    public String status;
    public String sequence;
    /**
     * optLong gives 0 for a missing or unparseable value, so an absent time cannot be told apart
     * from time 0.
     */
    public long startTime;
    public long endTime;
    /**
     * This is read the same way as startTime and endTime, and all five times share the 0 default.
     */
    public long previewTime;
    public long createdAt;
    public long updatedAt;
    public String sellerAccount;

    public static Builder<NgPromotionSpecialListInfo> getInfo() {
        if(promotionSpecialListInfo == null){
            promotionSpecialListInfo = new NgPromotionSpecialListInfo();
        }
        return promotionSpecialListInfo;
    }

    @Override
    public NgPromotionSpecialListInfo create(JSONObject _jsonObject) {
        NgPromotionSpecialListInfo promotionSpecialListInfo = new NgPromotionSpecialListInfo();
        promotionSpecialListInfo.id = _jsonObject.optString("id");
        promotionSpecialListInfo.promotionId = _jsonObject.optString("promotionId");
        promotionSpecialListInfo.scheduleId = _jsonObject.optString("scheduleId");
        promotionSpecialListInfo.brandId = _jsonObject.optString("brandId");
        promotionSpecialListInfo.name = _jsonObject.optString("name");
        promotionSpecialListInfo.description = _jsonObject.optString("description");
        promotionSpecialListInfo.brief = _jsonObject.optString("brief");
        promotionSpecialListInfo.groupId = _jsonObject.optString("groupId");
        promotionSpecialListInfo.groupName = _jsonObject.optString("groupName");
        promotionSpecialListInfo.imageKeyApp = _jsonObject.optString("imageKeyApp");
        promotionSpecialListInfo.imageKeyPc = _jsonObject.optString("imageKeyPc");
        promotionSpecialListInfo.bannerApp = _jsonObject.optString("bannerApp");
        promotionSpecialListInfo.discount = _jsonObject.optString("discount");
        promotionSpecialListInfo.status = _jsonObject.optString("status");
        promotionSpecialListInfo.sequence = _jsonObject.optString("sequence");
        promotionSpecialListInfo.startTime = _jsonObject.optLong("startTime");
        promotionSpecialListInfo.endTime = _jsonObject.optLong("endTime");
        promotionSpecialListInfo.previewTime = _jsonObject.optLong("previewTime");
        promotionSpecialListInfo.createdAt = _jsonObject.optLong("createdAt");
        promotionSpecialListInfo.updatedAt = _jsonObject.optLong("updatedAt");
        promotionSpecialListInfo.sellerAccount = _jsonObject.optString("sellerAccount");
        return promotionSpecialListInfo;
    }
}
