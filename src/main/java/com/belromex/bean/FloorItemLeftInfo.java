/*
 * Builds the left-hand product block of a floor from JSON: a product id, three picture fields, and
 * a slogan with its text. getInfo returns a shared builder, and create returns a new object on
 * each call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 *楼层商品
 */
public class FloorItemLeftInfo extends Entity implements Entity.Builder<FloorItemLeftInfo> {
    private static FloorItemLeftInfo floorItemLeftInfo;
    public String itemId;//商品id
    public String pic;//商品大图
    public String smallPic;//商品小图
    public String bigPic;//商品大图
    public String slogan;//品牌推荐标题
    public String sloganIntroduces;//品牌推荐简介

    public static Builder<FloorItemLeftInfo> getInfo() {
        if (floorItemLeftInfo == null) {
            floorItemLeftInfo = new FloorItemLeftInfo();
        }
        return floorItemLeftInfo;
    }

    @Override
    public FloorItemLeftInfo create(JSONObject jsonObject) {
        FloorItemLeftInfo floorItemLeftInfo = new FloorItemLeftInfo();
        // itemId is kept as a string. Any absent key yields an empty string, so callers should
        // test for "" rather than null.
        floorItemLeftInfo.itemId = jsonObject.optString("itemId");
        floorItemLeftInfo.pic = jsonObject.optString("pic");
        floorItemLeftInfo.smallPic = jsonObject.optString("smallPic");
        floorItemLeftInfo.bigPic = jsonObject.optString("bigPic");
        // The slogan and sloganIntroduces fields exist only on the left block; FloorItemRightInfo
        // reads the same four product keys without them.
        floorItemLeftInfo.slogan = jsonObject.optString("slogan");
        floorItemLeftInfo.sloganIntroduces = jsonObject.optString("sloganIntroduces");
        return floorItemLeftInfo;
    }
}
