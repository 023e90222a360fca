/*
 * Builds one right-hand product of a floor row from JSON: an id and three picture fields. getInfo
 * hands out a shared builder, and create returns a new object with absent keys as empty strings.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 楼层商品
 */
public class FloorItemRightInfo extends Entity implements Entity.Builder<FloorItemRightInfo> {
    private static FloorItemRightInfo floorItemRightInfo;
    public String itemId;//商品id
    public String pic;//商品大图
    public String smallPic;//商品小图
    public String bigPic;//商品大图
    public static Builder<FloorItemRightInfo> getInfo() {
        if (floorItemRightInfo == null) {
            floorItemRightInfo = new FloorItemRightInfo();
        }
        return floorItemRightInfo;
    }

    @Override
    public FloorItemRightInfo create(JSONObject jsonObject) {
        // Reads the same four keys as FloorItemLeftInfo, without the slogan pair.
        FloorItemRightInfo floorItemRightInfo = new FloorItemRightInfo();
        floorItemRightInfo.itemId = jsonObject.optString("itemId");
        floorItemRightInfo.pic = jsonObject.optString("pic");
        floorItemRightInfo.smallPic = jsonObject.optString("smallPic");
        floorItemRightInfo.bigPic = jsonObject.optString("bigPic");
        return floorItemRightInfo;
    }
}
