/*
 * Wraps a favorites response: the image URL and item domain strings, plus the "pageInfo" object,
 * which is handed to a new BrandPageInfo's create. The shared instance from getInfo serves only as
 * a factory.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CollectionInfo extends Entity implements Entity.Builder<CollectionInfo>{
    private static CollectionInfo collectionInfo = null;

    /**
     * 单例模式
     */
    public static Builder<CollectionInfo> getInfo() {
        if (collectionInfo == null) {
            collectionInfo = new CollectionInfo();
        }
        return collectionInfo;
    }

    public BrandPageInfo brandPageInfo;
    public String imageUrl;
    public String itemDomain;


    @Override
    public CollectionInfo create(JSONObject jo) {
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.imageUrl=jo.optString("imageUrl");
        collectionInfo.itemDomain=jo.optString("itemDomain");
        JSONObject brands=jo.optJSONObject("pageInfo");
        // optJSONObject returns null when "pageInfo" is missing or is not an object, and that null
        // is passed on as-is.
        collectionInfo.brandPageInfo=new BrandPageInfo().create(brands);
        return collectionInfo;
    }
}
