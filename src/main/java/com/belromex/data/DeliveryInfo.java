/*
 * Turns a delivery tracking JSON object into plain fields plus a list of LogisticsDetailInfo
 * entries by handing the whole object to Gson.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DeliveryInfo extends Entity implements Entity.Builder<DeliveryInfo> {
    public String message = "";
    public String ischeck = "";
    public String condition = "";
    public int state = -1;
    public String com = "";
    public String status = "" ;
    public String nu = "";
    public ArrayList<LogisticsDetailInfo> data = new ArrayList<>();
    private static DeliveryInfo info;

    public static Builder<DeliveryInfo> getInfo() {
        if (info == null) {
            info = new DeliveryInfo();
        }
        return info;
    }

    @Override
    public DeliveryInfo create(JSONObject jsonObject) {
        DeliveryInfo info = new DeliveryInfo();
        // A null input returns the blank object, whose strings are empty and whose state is -1.
        // Otherwise Gson maps keys to fields by name, and keys missing from the JSON keep those
        // initial values.
        return jsonObject != null ? (new Gson()).fromJson(jsonObject.toString(), DeliveryInfo.class) : info;
    }
}
