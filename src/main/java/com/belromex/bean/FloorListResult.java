/*
 * Top of the floor parsing chain: reads the "floorList" array and builds each element with
 * FloorListInfo, which in turn builds rows and products. getInfo returns a shared builder, and
 * create returns a new result.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 楼层列表协议
 */
public class FloorListResult extends Entity implements Entity.Builder<FloorListResult> {
    private static FloorListResult floorListResult;
    public ArrayList<FloorListInfo> floorListInfos;

    public static Builder<FloorListResult> getInfo() {
        if (floorListResult == null) {
            floorListResult = new FloorListResult();
        }
        return floorListResult;
    }

    @Override
    public FloorListResult create(JSONObject jsonObject) {
        FloorListResult floorListResult = new FloorListResult();
        JSONArray jsonArray = jsonObject.optJSONArray("floorList");
        // The list is built in a local and attached only after the loop. So floorListInfos is null
        // when "floorList" is absent; otherwise it holds one entry per array element, in array
        // order.
        if (null != jsonArray) {
            ArrayList<FloorListInfo> floorListInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                FloorListInfo floorListInfo = new FloorListInfo();
                floorListInfos.add(floorListInfo.create(object));
            }
            floorListResult.floorListInfos = floorListInfos;
        }
        return floorListResult;
    }
}
