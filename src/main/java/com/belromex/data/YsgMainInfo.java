/*
 * Gson maps one JSON object onto these fields through create, which returns a new instance per
 * call; getInfo supplies a lazily created shared builder. Keys must match field names exactly, so
 * updateAt fills only from an updateAt key.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YsgMainInfo extends Entity implements Entity.Builder<YsgMainInfo>{
    public String banner;
    public String description;
    public long id;
    public String name;
    public long startTime;
    public String updateAt;
    public String pic;
    public int type;
    public String imageKeyApp;
    public long promotionId;
    public String groupName;
    public String imageKeyPc;
    public long scheduleId;
    public double price;
    /**
     * Boxed, so null when absent, whereas the primitive id and times default to 0.
     */
    public Long itemId;
    public String itemName;
    public double salePrice;
    public long endTime;
    public boolean discountDisplay;
    public double priceOrigin;
    public int status;
    /**
     * Set to 0 here. Gson builds through the no-argument constructor, so it stays 0 unless the
     * JSON has an index key.
     */
    public int index = 0;

    private static YsgMainInfo info;
    public static Entity.Builder<YsgMainInfo> getInfo(){
        if (info == null){
            info = new YsgMainInfo();
        }
        return info;
    }

    public YsgMainInfo create(JSONObject json) {
        YsgMainInfo info = new YsgMainInfo();
        Gson gson = new Gson();
        info = gson.fromJson(json.toString(), YsgMainInfo.class);
        return info;
    }
}
