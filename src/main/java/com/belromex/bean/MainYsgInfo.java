/*
 * Parses one floor: a display flag, logo and floor picture, category id and title, and an
 * "itemList" array turned into YsgMainInfo items. A null JSON object yields an empty floor instead
 * of an error, which lets the section parsers pass non-object array entries straight through.
 * getInfo lazily keeps one shared builder.
 */
package com.belromex.bean;

import com.belromex.data.YsgMainInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MainYsgInfo extends Entity implements Entity.Builder<MainYsgInfo> {
    private static MainYsgInfo info;
    public boolean discountDisplay;
    public String logoUrl;
    public String floorPic;
    public ArrayList<YsgMainInfo> itemList = new ArrayList<>();
    public String categoryId;
    public String categoryTitle;
    /**
     * create does not read brandId or brandName, so both stay null on every parsed floor.
     */
    public String brandId;
    public String brandName;

    public static Builder<MainYsgInfo> getInfo() {
        if(info==null){
            info = new MainYsgInfo();
        }
        return info;
    }

    @Override
    public MainYsgInfo create(JSONObject _jsonObject) {
        MainYsgInfo info = new MainYsgInfo();
        if(_jsonObject != null){
            info.discountDisplay = _jsonObject.optBoolean("discountDisplay");
            info.logoUrl = _jsonObject.optString("logoUrl");
            info.floorPic = _jsonObject.optString("floorPic");
            // An absent category reads as "", never null, and the same applies to categoryTitle.
            info.categoryId = _jsonObject.optString("categoryId", "");
            info.categoryTitle = _jsonObject.optString("categoryTitle", "");
            JSONArray jsonArray = _jsonObject.optJSONArray("itemList");
            if(jsonArray != null && jsonArray.length()>0){
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Each entry is handed to a fresh YsgMainInfo builder in array order, whether
                    // or not it is an object.
                    YsgMainInfo mainInfo = new YsgMainInfo().create(jsonObject);
                    info.itemList.add(mainInfo);
                }
            }
        }
        return info;
    }
}
