/*
 * Parses a current brand sale result into an image URL, a list of schedule groups and a list of
 * special promotions. Each element goes to PromotionScheduleGroupListInfo or
 * NgPromotionSpecialListInfo through their getInfo builders. On the new object, each list stays
 * null when its key is missing or is not an array.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandSaleCurrentresultInfo extends Entity implements Entity.Builder<BrandSaleCurrentresultInfo> {
    private static BrandSaleCurrentresultInfo brandSaleCurrentresultInfo;
    public String imageUrl;
    public ArrayList<PromotionScheduleGroupListInfo> promotionScheduleGroupListInfos;
    public ArrayList<NgPromotionSpecialListInfo> promotionSpecialListInfos;

    public static Builder<BrandSaleCurrentresultInfo> getInfo() {
        if (brandSaleCurrentresultInfo == null) {
            brandSaleCurrentresultInfo = new BrandSaleCurrentresultInfo();
        }
        return brandSaleCurrentresultInfo;
    }

    @Override
    public BrandSaleCurrentresultInfo create(JSONObject obj) {
        BrandSaleCurrentresultInfo brandSaleCurrentresultInfo = new BrandSaleCurrentresultInfo();
        brandSaleCurrentresultInfo.imageUrl = obj.optString("imageUrl");
        // optJSONArray gives null for an absent or non-array key, and the list is created only
        // inside the branch, so null rather than empty marks a missing group list.
        JSONArray jsonArray = obj.optJSONArray("promotionScheduleGroupList");
        if (jsonArray != null) {
            // The length is read once; a three-element array gives three entries, including any
            // element that is not an object, which reaches create as null.
            int len = jsonArray.length();
            brandSaleCurrentresultInfo.promotionScheduleGroupListInfos = new ArrayList<PromotionScheduleGroupListInfo>();
            for (int i = 0; i < len; i++) {
                JSONObject promotionScheduleGroupList = jsonArray.optJSONObject(i);
                PromotionScheduleGroupListInfo promotionScheduleListInfo = PromotionScheduleGroupListInfo.getInfo().create(promotionScheduleGroupList);
                brandSaleCurrentresultInfo.promotionScheduleGroupListInfos.add(promotionScheduleListInfo);
            }
        }
        // Parsed separately from the group list, so either list can be present without the other.
        JSONArray promotionSpecialListArray = obj.optJSONArray("promotionSpecialList");
        if (promotionSpecialListArray != null) {
            int len = promotionSpecialListArray.length();
            brandSaleCurrentresultInfo.promotionSpecialListInfos = new ArrayList<NgPromotionSpecialListInfo>();
            for (int i = 0; i < len; i++) {
                JSONObject promotionSpecialList = promotionSpecialListArray.optJSONObject(i);
                NgPromotionSpecialListInfo promotionSpecialListInfo = NgPromotionSpecialListInfo.getInfo().create(promotionSpecialList);
                brandSaleCurrentresultInfo.promotionSpecialListInfos.add(promotionSpecialListInfo);
            }
        } else if (promotionSpecialListInfos != null) {
            promotionSpecialListInfos.clear();
        }
        return brandSaleCurrentresultInfo;
    }
}
