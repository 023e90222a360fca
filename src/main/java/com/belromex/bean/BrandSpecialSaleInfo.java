/*
 * Parses a brand special sale page into the promotion record, image and item URLs, the current
 * time window, nowTime, paging data and the item list. Nested parts go to the create methods of
 * NgPromotionSpecialListInfo, BrandPageInfo and BrandSpecialItemListInfo, and the new object holds
 * the parsed results.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandSpecialSaleInfo extends Entity implements Entity.Builder<BrandSpecialSaleInfo> {
    private static BrandSpecialSaleInfo brandSpecialSaleInfo;
    public NgPromotionSpecialListInfo promotionSpecialListInfo;
    public String imageUrl;
    public String itemUrl;
    /**
     * All three are read with optLong and are 0 when absent; nowTime comes from the payload, not
     * from the device clock.
     */
    public long currStartTime;
    public long currEndTime;
    public long nowTime;
    public BrandPageInfo brandPageInfo;
    public ArrayList<BrandSpecialItemListInfo> brandSpecialItemListInfos;


    public static Builder<BrandSpecialSaleInfo> getInfo() {
        if (brandSpecialSaleInfo == null) {
            brandSpecialSaleInfo = new BrandSpecialSaleInfo();
        }
        return brandSpecialSaleInfo;
    }

    @Override
    public BrandSpecialSaleInfo create(JSONObject obj) {
        BrandSpecialSaleInfo brandSpecialSaleInfo = new BrandSpecialSaleInfo();

        // optJSONObject returns null when the key is absent or not an object, and that null goes
        // straight to create. A missing page below reads as an empty one.
        JSONObject promotionSpecialListObj = obj.optJSONObject("promotionSpecial");
        brandSpecialSaleInfo.promotionSpecialListInfo = NgPromotionSpecialListInfo.getInfo().create(promotionSpecialListObj);
        brandSpecialSaleInfo.imageUrl = obj.optString("imageUrl");
        brandSpecialSaleInfo.itemUrl = obj.optString("itemUrl");
        brandSpecialSaleInfo.currStartTime = obj.optLong("currStartTime");
        brandSpecialSaleInfo.currEndTime = obj.optLong("currEndTime");
        brandSpecialSaleInfo.nowTime = obj.optLong("nowTime");
        JSONObject pageObj = obj.optJSONObject("page");
        // With the empty JSONObject fallback, a missing page gives pageSize 0, size 0 and
        // isLastPage false, never a null object.
        brandSpecialSaleInfo.brandPageInfo = BrandPageInfo.getInfo().create(pageObj != null ? pageObj : new JSONObject());
        JSONArray itemListJSONArray = obj.optJSONArray("itemList");
        // Null when itemList is absent or not an array; an empty array gives an empty list. Each
        // element must be an object, because a null from optJSONObject makes
        // BrandSpecialItemListInfo.create throw NullPointerException on its first optString call.
        ArrayList<BrandSpecialItemListInfo> brandSpecialItemListInfos = null;
        if (itemListJSONArray != null) {
            brandSpecialItemListInfos = new ArrayList<>();
            for (int i = 0; i < itemListJSONArray.length(); i++) {
                JSONObject itemListObject = itemListJSONArray.optJSONObject(i);
                BrandSpecialItemListInfo brandSpecialItemListInfo = new BrandSpecialItemListInfo();
                brandSpecialItemListInfos.add(brandSpecialItemListInfo.create(itemListObject));
            }
        }

        brandSpecialSaleInfo.brandSpecialItemListInfos = brandSpecialItemListInfos;
        return brandSpecialSaleInfo;
    }
}
