/*
 * Parses one floor row: a "left" object built through FloorItemLeftInfo, then a "right" array
 * built into FloorItemRightInfo entries. The two builders run in that order inside create, which
 * returns a new object.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 楼层列表
 */
public class FloorItemListInfo extends Entity implements Entity.Builder<FloorItemListInfo> {
    private static FloorItemListInfo floorItemListInfo;
    public FloorItemLeftInfo floorItemLeftInfo;//左边商品信息

    public ArrayList<FloorItemRightInfo> floorItemRightInfos;//右边商品信息列表


    public static Builder<FloorItemListInfo> getInfo() {
        if (floorItemListInfo == null) {
            floorItemListInfo = new FloorItemListInfo();
        }
        return floorItemListInfo;
    }

    @Override
    public FloorItemListInfo create(JSONObject jsonObject) {
        FloorItemListInfo floorItemListInfo = new FloorItemListInfo();
        // The input must carry a "left" object, whose fields are filled by
        // FloorItemLeftInfo.create.
        floorItemListInfo.floorItemLeftInfo = FloorItemLeftInfo.getInfo().create(jsonObject.optJSONObject("left"));
        JSONArray jsonArray = jsonObject.optJSONArray("right");
        // With no "right" array, floorItemRightInfos on the returned object stays null rather than
        // empty, so callers must check it.
        if (null != jsonArray) {
            floorItemRightInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                FloorItemRightInfo floorItemRightInfo = new FloorItemRightInfo();
                floorItemRightInfos.add(floorItemRightInfo.create(object));
            }
            floorItemListInfo.floorItemRightInfos = floorItemRightInfos;
        }

        return floorItemListInfo;
    }
}
