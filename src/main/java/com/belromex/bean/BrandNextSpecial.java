/*
 * Parses a brand promotion payload into an image URL, an optional list of
 * NgPromotionSpecialListInfo entries and an optional PromotionScheduleInfo. Each nested object
 * goes to the matching type's create, and getInfo supplies a shared instance that only serves to
 * call create.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandNextSpecial extends Entity implements Entity.Builder<BrandNextSpecial> {
    private static BrandNextSpecial brandNextSpecial;
    public String imageUrl;
    public ArrayList<NgPromotionSpecialListInfo> promotionSpecialListInfos;
    public PromotionScheduleInfo promotionScheduleInfo;

    public static Builder<BrandNextSpecial> getInfo() {
        if (brandNextSpecial == null) {
            brandNextSpecial = new BrandNextSpecial();
        }
        return brandNextSpecial;
    }

    @Override
    public BrandNextSpecial create(JSONObject obj) {
        BrandNextSpecial brandNextSpecial = new BrandNextSpecial();
        brandNextSpecial.imageUrl = obj.optString("imageUrl");
        // Stays null unless promotionSpecialList is present and is an array, so callers must tell
        // a missing list (null) apart from an empty one (size 0).
        ArrayList<NgPromotionSpecialListInfo> promotionSpecialListInfos=null;
        if (obj.has("promotionSpecialList")) {
            JSONArray promotionSpecialListArray = obj.optJSONArray("promotionSpecialList");
            if (promotionSpecialListArray != null) {
                promotionSpecialListInfos=new ArrayList<NgPromotionSpecialListInfo>();
                for (int i = 0; i < promotionSpecialListArray.length(); i++) {
                    JSONObject promotionSpecialListObject = promotionSpecialListArray.optJSONObject(i);
                    // Each element gets a fresh builder; an element that is not an object reaches
                    // create as null.
                    promotionSpecialListInfos.add(new NgPromotionSpecialListInfo().create(promotionSpecialListObject));
                }
            }
        }

        // isNull is true for both an absent key and a JSON null, so the schedule stays null in
        // either case; a present value that is not an object still reaches create as null.
        if(!obj.isNull("promotionSchedule")){
            JSONObject promotionSchedule=obj.optJSONObject("promotionSchedule");
            brandNextSpecial.promotionScheduleInfo= PromotionScheduleInfo.getInfo().create(promotionSchedule);
        }

        brandNextSpecial.promotionSpecialListInfos = promotionSpecialListInfos;
        return brandNextSpecial;
    }
}
