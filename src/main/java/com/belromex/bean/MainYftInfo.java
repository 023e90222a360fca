/*
 * Reads a titled section from JSON whose "floorList" array becomes a list of MainYsgInfo floors,
 * each parsed by a fresh MainYsgInfo. getInfo lazily keeps one shared builder, and create always
 * returns a new section.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MainYftInfo extends Entity implements Entity.Builder<MainYftInfo>{
    private static MainYftInfo info;
    public String title;
    public String logoUrl;
    public ArrayList<MainYsgInfo> floorList = new ArrayList<MainYsgInfo>();

    public static Builder<MainYftInfo> getInfo() {
        if(info==null){
            info = new MainYftInfo();
        }
        return info;
    }

    @Override
    public MainYftInfo create(JSONObject _jsonObject) {
        MainYftInfo mainYftInfo = new MainYftInfo();
        mainYftInfo.title = _jsonObject.optString("title");
        mainYftInfo.logoUrl = _jsonObject.optString("logoUrl");
        JSONArray jsonArray= _jsonObject.optJSONArray("floorList");
        // The length check only skips the loop for empty arrays. An absent or empty floorList
        // leaves the default empty list.
        if(jsonArray != null && jsonArray.length() > 0 ){
            for (int i=0;i<jsonArray.length();i++){
                // This is null for non-object entries, and MainYsgInfo.create returns an empty
                // floor for null. So the list length still equals the array length: three entries
                // with one string among them give three floors.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MainYsgInfo ysgInfo = new MainYsgInfo().create(jsonObject);
                mainYftInfo.floorList.add(ysgInfo);
            }
        }
        return mainYftInfo;
    }
}
