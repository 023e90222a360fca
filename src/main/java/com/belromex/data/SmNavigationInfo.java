/*
 * Holds the navigation bars and the red-packet entry; create lets Gson fill each field by key name
 * from the JSON text.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

//频道集合
public class SmNavigationInfo extends Entity implements Entity.Builder<SmNavigationInfo> {
    private static SmNavigationInfo info;
    /**
     * Has no initializer, so it is null when the JSON has no navigationBarList key.
     */
    public ArrayList<SmNavigationBar> navigationBarList;
    public SmHongbao  hongbao;


    /**
     * Keeps the empty string when the key is absent.
     */
    public String updateTime="";
    public static Builder<SmNavigationInfo> getInfo() {
        if (info == null) {
            info = new SmNavigationInfo();
        }
        return info;
    }

    @Override
    public SmNavigationInfo create(JSONObject obj) {

        SmNavigationInfo info = new SmNavigationInfo();
        info = new Gson().fromJson(obj.toString(), SmNavigationInfo.class);

        return info;
    }
}
