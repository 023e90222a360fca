/*
 * Describes a section like MainYftInfo plus a "hongbao" banner held as NgBannerTopInfo. create
 * fills a new object by hand, walking "hongbao" and "floorList". It then hands the whole JSON text
 * to Gson, which maps keys onto the public fields by name. getInfo lazily keeps one shared
 * builder.
 */
package com.belromex.bean;

import com.google.gson.Gson;
import com.belromex.data.NgBannerTopInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NgMainYftInfo extends Entity implements Entity.Builder<NgMainYftInfo>{
    private static NgMainYftInfo info;
    public String title;
    public String logoUrl;
    public ArrayList<MainYsgInfo> floorList = new ArrayList<MainYsgInfo>();
    /**
     * This starts as a non-null empty banner, so objects built with new need no null check before
     * reading it.
     */
    public NgBannerTopInfo hongbao = new NgBannerTopInfo();

    public static Builder<NgMainYftInfo> getInfo() {
        if(info==null){
            info = new NgMainYftInfo();
        }
        return info;
    }

    @Override
    public NgMainYftInfo create(JSONObject _jsonObject) {
        NgMainYftInfo mainYftInfo = new NgMainYftInfo();
        mainYftInfo.title = _jsonObject.optString("title");
        mainYftInfo.logoUrl = _jsonObject.optString("logoUrl");
        JSONObject jsonObject = _jsonObject.optJSONObject("hongbao");
        // Only an object value replaces the default banner; a missing or non-object key keeps the
        // empty one.
        if (jsonObject!=null){
            mainYftInfo.hongbao = new NgBannerTopInfo().create(jsonObject);
        }
        JSONArray jsonArray= _jsonObject.optJSONArray("floorList");
        if(jsonArray != null && jsonArray.length() > 0 ){
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                MainYsgInfo ysgInfo = new MainYsgInfo().create(jsonObject1);
                mainYftInfo.floorList.add(ysgInfo);
            }
        }
        // toString re-serialises the JSON object so Gson can parse it. Gson builds the object
        // through its no-argument constructor when one exists, so the field defaults above apply
        // to keys the text lacks.
        Gson gson = new Gson();

        // The returned instance is built by Gson; the manually filled one is not used
        return gson.fromJson(_jsonObject.toString(),NgMainYftInfo.class);
    }
}
