/*
 * Parses the hot-sale block: a banner image, a picture, and an "itemList" array whose elements
 * become HotSaleItemListInfo products. HotSaleResult calls it, and create returns a new object
 * each time.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 热销信息
 */
public class HotSaleInfo extends Entity implements Entity.Builder<HotSaleInfo> {
    private static HotSaleInfo hotSaleInfo;
    public String banner;//banner图
    public String pic;//热销图
    public ArrayList<HotSaleItemListInfo> hotSaleItemListInfos;//热销商品列表
    public static Builder<HotSaleInfo> getInfo() {
        if (hotSaleInfo == null) {
            hotSaleInfo = new HotSaleInfo();
        }
        return hotSaleInfo;
    }

    @Override
    public HotSaleInfo create(JSONObject jsonObject) {
        HotSaleInfo hotSaleInfo = new HotSaleInfo();
        // Both images default to an empty string when absent.
        hotSaleInfo.banner = jsonObject.optString("banner");
        hotSaleInfo.pic = jsonObject.optString("pic");
        JSONArray jsonArray = jsonObject.optJSONArray("itemList");
        // The list is filled in a local and attached after the loop. With no "itemList" array,
        // hotSaleItemListInfos stays null.
        if (null != jsonArray){
            ArrayList<HotSaleItemListInfo> hotSaleItemListInfos = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.optJSONObject(i);
                HotSaleItemListInfo hotSaleItemListInfo = new HotSaleItemListInfo();
                hotSaleItemListInfos.add(hotSaleItemListInfo.create(object));
            }
            hotSaleInfo.hotSaleItemListInfos = hotSaleItemListInfos;
        }
        return hotSaleInfo;
    }
}
