/*
 * Parses one page of promotion items. totalPage is read first, then each "itemList" object is
 * built into a YhItemListInfo and appended in array order. A missing or empty array leaves list
 * empty, and totalPage is 0 when absent.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 优惠活动的总接口实体类
 */

public class YhResultInfo extends Entity<YhResultInfo> implements
        Entity.Builder<YhResultInfo> {
    private static YhResultInfo yhResultInfo;
    public ArrayList<YhItemListInfo> list = new ArrayList<YhItemListInfo>();
    //总的页数
    public int totalPage;

    public static Builder<YhResultInfo> getInfo() {
        if (yhResultInfo == null) {
            yhResultInfo = new YhResultInfo();
        }
        return yhResultInfo;
    }

    @Override
    public YhResultInfo create(JSONObject json) {
        YhResultInfo yhResultInfo = new YhResultInfo();
        yhResultInfo.totalPage = json.optInt("totalPage");
        JSONArray array = json.optJSONArray("itemList");
        // The null check keeps a missing "itemList" key from throwing when length is called.
        if (array !=null&&array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsons = array.optJSONObject(i);
                yhResultInfo.list.add(new YhItemListInfo().create(jsons));
            }
        }
        return yhResultInfo;
    }
}
