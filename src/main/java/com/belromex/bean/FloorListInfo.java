/*
 * Parses one floor: its name, intro text, picture, and an "itemList" array whose elements become
 * FloorItemListInfo rows. It sits between FloorListResult and the row builders, and create returns
 * a new floor object for each JSON object.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 楼层列表
 */
public class FloorListInfo extends Entity implements Entity.Builder<FloorListInfo> {
    private static FloorListInfo floorListInfo;
    public String floorName;//楼层名称
    public String introduces;//楼层简介
    public String pic;//楼层图片
    public ArrayList<FloorItemListInfo> floorItemListInfos;//商品列表

    /**
     * Unlike the sibling classes, this accessor is not static, so it can only be reached from an
     * existing instance.
     */
    public Builder<FloorListInfo> getInfo() {
        if (floorListInfo == null) {
            floorListInfo = new FloorListInfo();
        }
        return floorListInfo;
    }

    @Override
    public FloorListInfo create(JSONObject jsonObject) {
        FloorListInfo floorListInfo = new FloorListInfo();
        floorListInfo.floorName = jsonObject.optString("floorName");
        floorListInfo.introduces = jsonObject.optString("introduces");
        floorListInfo.pic = jsonObject.optString("pic");
        JSONArray jsonArray = jsonObject.optJSONArray("itemList");
        // Without an "itemList" array, floorItemListInfos on the returned floor stays null.
        if (null != jsonArray) {
            floorItemListInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                FloorItemListInfo floorItemListInfo = new FloorItemListInfo();
                floorItemListInfos.add(floorItemListInfo.create(object));
            }
            floorListInfo.floorItemListInfos = floorItemListInfos;
        }
        return floorListInfo;
    }
}
