/*
 * Parses one favorited brand entry (names, logo, banner, category, producer, site, description,
 * status, collection count and timestamps) and marks it unchecked. getInfo lazily builds one
 * shared instance whose create returns new objects.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CollectionBrandInfo extends Entity implements Entity.Builder<CollectionBrandInfo>{
    private static CollectionBrandInfo collectionBrandInfo = null;

    /**
     * 单例模式
     */
    public static Builder<CollectionBrandInfo> getInfo() {
        if (collectionBrandInfo == null) {
            collectionBrandInfo = new CollectionBrandInfo();
        }
        return collectionBrandInfo;
    }

    public long id;
    public String banner;
    public String bannerLink;
    public String logo;
    public String cName;
    public String eName;
    public long mainCategoryId;
    public String categoryName;
    public String producer;
    public String officialSite;
    public String description;
    public String hotItems;
    /**
     * Timestamps are stored as longs read with optLong, so a missing key gives 0.
     */
    public long createdAt;
    public long updatedAt;
    public String status;
    public int collection;
    /**
     * This selection flag is not read from JSON, and create always resets it to false.
     */
    public boolean isChecked;

    @Override
    public CollectionBrandInfo create(JSONObject jo) {
        CollectionBrandInfo collectionBrandInfo = new CollectionBrandInfo();
        // A null argument is accepted and gives zero ids, null strings and isChecked false. When
        // the object is present but a key is missing, the string field gets "" instead.
        if (null!=jo){
            collectionBrandInfo.id = jo.optLong("id");
            collectionBrandInfo.banner = jo.optString("banner");
            collectionBrandInfo.bannerLink = jo.optString("bannerLink");
            collectionBrandInfo.logo = jo.optString("logo");
            collectionBrandInfo.cName = jo.optString("cName");
            collectionBrandInfo.eName = jo.optString("eName");
            collectionBrandInfo.mainCategoryId = jo.optLong("mainCategoryId");
            collectionBrandInfo.categoryName = jo.optString("categoryName");
            collectionBrandInfo.producer = jo.optString("producer");
            collectionBrandInfo.officialSite = jo.optString("officialSite");
            collectionBrandInfo.description = jo.optString("description");
            collectionBrandInfo.hotItems = jo.optString("hotItems");
            collectionBrandInfo.status = jo.optString("status");
            // Read as an int, so a missing key gives 0.
            collectionBrandInfo.collection = jo.optInt("collection");
            collectionBrandInfo.createdAt = jo.optLong("createdAt");
            collectionBrandInfo.updatedAt = jo.optLong("updatedAt");
        }
        collectionBrandInfo.isChecked=false;
        return collectionBrandInfo;
    }
}
