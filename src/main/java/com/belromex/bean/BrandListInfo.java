/*
 * Builds a BrandListInfo from a brand JSON object: an id, plus a name that may come under either
 * of two key spellings.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandListInfo extends Entity implements Entity.Builder<BrandListInfo> {
    private static BrandListInfo brandListInfo;
    public String id;
    public String cName;


    public static Builder<BrandListInfo> getInfo() {
        if (brandListInfo == null) {
            brandListInfo = new BrandListInfo();
        }
        return brandListInfo;
    }

    @Override
    public BrandListInfo create(JSONObject obj) {
        BrandListInfo brandListInfo = new BrandListInfo();
        brandListInfo.id = obj.optString("id");
        // If both "cname" and "cName" are present, the second check wins and cName gets the
        // camel-case value; if neither is present, the field stays null rather than empty.
        if (obj.has("cname")) {
            brandListInfo.cName = obj.optString("cname");
        }
        if (obj.has("cName")) {
            brandListInfo.cName = obj.optString("cName");
        }
        return brandListInfo;
    }
}
