/*
 * Parses one page of collected items: an image URL, an item domain, the page size and count, and a
 * list of CollectionItemInfo built from the "pageInfo" array.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemCollectionInfo extends Entity implements Entity.Builder<ItemCollectionInfo> {
    public ArrayList<CollectionItemInfo> infoList = new ArrayList<>();
    public String imageUrl;
    public String itemDomain;
    public int pageSize;
    public int pageCount;
    private static ItemCollectionInfo collectionInfo = null;
    public static Builder<ItemCollectionInfo> getInfo() {
        if (collectionInfo == null) {
            collectionInfo = new ItemCollectionInfo();
        }
        return collectionInfo;
    }
    @Override
    public ItemCollectionInfo create(JSONObject jsonObject) {
        ItemCollectionInfo info = new ItemCollectionInfo();
        info.imageUrl = jsonObject.optString("imageUrl");
        info.itemDomain = jsonObject.optString("itemDomain");
        JSONArray array = jsonObject.optJSONArray("pageInfo");
        // The input must hold a "pageInfo" array, because the loop reads its length directly;
        // items are added in array order.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            info.infoList.add(new CollectionItemInfo().create(object));
        }
        info.pageSize = jsonObject.optInt("pageSize");
        info.pageCount = jsonObject.optInt("pageCount");
        return info;
    }
}
