/*
 * Parses a favorite-shops response: the image URL, item domain and paging counts, plus the
 * "pageInfo" key, which here is read as an array of shop groups, each built by
 * CollectionPageInfo.create. getInfo lazily builds one shared factory instance.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CollectionShopInfo extends Entity implements Entity.Builder<CollectionShopInfo>{
    private static CollectionShopInfo collectionInfo = null;
    /**
     * 单例模式
     */
    public static Builder<CollectionShopInfo> getInfo() {
        if (collectionInfo == null) {
            collectionInfo = new CollectionShopInfo();
        }
        return collectionInfo;
    }

    public String imageUrl;
    public String itemDomain;
    public int pageSize;
    public int pageCount;
    public ArrayList<CollectionPageInfo> infoList=new ArrayList<CollectionPageInfo>();
    @Override
    public CollectionShopInfo create(JSONObject jo) {
        CollectionShopInfo collectionShopInfo = new CollectionShopInfo();
        collectionShopInfo.imageUrl=jo.optString("imageUrl");
        collectionShopInfo.itemDomain=jo.optString("itemDomain");
        JSONArray list=jo.optJSONArray("pageInfo");
        // When "pageInfo" is missing or is not an array, infoList stays empty. Non-object entries
        // still add an empty CollectionPageInfo, since that create accepts null.
        if(null!=list&&list.length()>0){
            for(int i=0;i<list.length();i++)
            {
                JSONObject object=list.optJSONObject(i);
                collectionShopInfo.infoList.add(new CollectionPageInfo().create(object));
            }
        }
        // Missing counts give 0.
        collectionShopInfo.pageSize=jo.optInt("pageSize");
        collectionShopInfo.pageCount=jo.optInt("pageCount");
        return collectionShopInfo;
    }
}
