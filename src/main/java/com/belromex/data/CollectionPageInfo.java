/*
 * Parses one shop group of favorites: the shop id, name, logo and update time, plus its "items"
 * array, with each entry built by CollectionItemInfo.create. A null argument yields an empty group
 * with an empty item list. getInfo lazily builds one shared factory instance.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CollectionPageInfo extends Entity implements Entity.Builder<CollectionPageInfo>{
    private static CollectionPageInfo collectionInfo = null;

    /**
     * 单例模式
     */
    public static Builder<CollectionPageInfo> getInfo() {
        if (collectionInfo == null) {
            collectionInfo = new CollectionPageInfo();
        }
        return collectionInfo;
    }

    public long shopId;
    public String shopName;
    public long updatedAt;
    public String logo;
    public ArrayList<CollectionItemInfo> items=new ArrayList<CollectionItemInfo>();

    @Override
    public CollectionPageInfo create(JSONObject jo) {
        CollectionPageInfo collectionItemInfo = new CollectionPageInfo();
        if (null!=jo){
            collectionItemInfo.shopName=jo.optString("shopName");
            collectionItemInfo.logo=jo.optString("logo");
            collectionItemInfo.updatedAt=jo.optLong("updatedAt");
            collectionItemInfo.shopId=jo.optLong("shopId");
            JSONArray itemss=jo.optJSONArray("items");
            if (null!=itemss){
                int len=itemss.length();
                for (int i=0;i<len;i++){
                    // A non-object entry gives null here, which CollectionItemInfo.create turns
                    // into a default item, so the list keeps one element per array entry. For
                    // example, [{"id":3},7] gives two items, and the second has a null id.
                    JSONObject items=itemss.optJSONObject(i);
                    collectionItemInfo.items.add(new CollectionItemInfo().create(items));
                }
            }
        }
        return collectionItemInfo;
    }
}
