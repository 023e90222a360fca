/*
 * Reads paging data (pageSize, isLastPage, size) from one JSON object; absent keys give 0 and
 * false through optLong and optBoolean.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandPageInfo extends Entity implements Entity.Builder<BrandPageInfo> {
    private static BrandPageInfo brandPageInfo;
    public long pageSize;
    public boolean isLastPage;
    public long size;

    public static Builder<BrandPageInfo> getInfo() {
        if (brandPageInfo == null) {
            brandPageInfo = new BrandPageInfo();
        }
        return brandPageInfo;
    }

    @Override
    public BrandPageInfo create(JSONObject obj) {
        BrandPageInfo brandMessageInfo = new BrandPageInfo();
        brandMessageInfo.pageSize = obj.optLong("pageSize");
        // Stays false unless the value is true or the string "true", so a missing key reads as not
        // the last page.
        brandMessageInfo.isLastPage = obj.optBoolean("isLastPage");
        brandMessageInfo.size = obj.optLong("size");
        return brandMessageInfo;
    }
}
