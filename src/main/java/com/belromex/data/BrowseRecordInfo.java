/*
 * Turns one browse-history response into a list of ItemBrowseRecord entries plus page size and
 * page count. The lazily created shared instance serves only to call create.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrowseRecordInfo extends Entity implements Entity.Builder<BrowseRecordInfo> {
    private static BrowseRecordInfo info = null;
    /**
     * 单例模式
     */
    public static Builder<BrowseRecordInfo> getInfo() {
        if (info == null) {
            info = new BrowseRecordInfo();
        }
        return info;
    }

    public ArrayList<ItemBrowseRecord> itemBrowseRecords = new ArrayList<ItemBrowseRecord>();
    public int pageSize;
    public int pageCount;



    @Override
    public BrowseRecordInfo create(JSONObject jObject) {
        // This local shadows the static field of the same name, so the shared factory is left
        // untouched.
        BrowseRecordInfo info = new BrowseRecordInfo();
        JSONArray itemRecords = jObject.optJSONArray("itemBrowseRecords");
        if (itemRecords != null) {
            int len = itemRecords.length();
            // The list is replaced only when the array exists; otherwise the initial empty list
            // remains, so itemBrowseRecords is never null after create.
            info.itemBrowseRecords = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject jo = itemRecords.optJSONObject(i);
                ItemBrowseRecord itemBrowseRecord = ItemBrowseRecord.getInfo().create(jo);
                info.itemBrowseRecords.add(itemBrowseRecord);
            }
        }

        // Missing counts read as 0.
        info.pageCount = jObject.optInt("pageCount");
        info.pageSize = jObject.optInt("pageSize");
        return info;
    }
}
