/*
 * Holds the channel list and the top picture; create turns the JSON into text and lets Gson map
 * itemList, topPic and updateTime by name.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

//频道集合

public class SmMainItemInfo extends Entity implements Entity.Builder<SmMainItemInfo> {
    private static SmMainItemInfo info;
    /**
     * Stays empty when the key is absent; an explicit JSON null replaces it with null.
     */
    public ArrayList<SmMainItem> itemList = new ArrayList<SmMainItem>();
    public SmMainTopPic  topPic;


    public long updateTime;
    public static Builder<SmMainItemInfo> getInfo() {
        if (info == null) {
            info = new SmMainItemInfo();
        }
        return info;
    }

    @Override
    public SmMainItemInfo create(JSONObject obj) {

        SmMainItemInfo info = new SmMainItemInfo();
        info = new Gson().fromJson(obj.toString(), SmMainItemInfo.class);

        return info;
    }


}
