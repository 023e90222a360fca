/*
 * Wraps a red-bag lookup: a success flag, an error message, a received flag and a list of
 * LuckyMoneyInfo, all read by Gson.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class HomeRedBagInfo extends Entity implements Entity.Builder<HomeRedBagInfo> {

    public boolean isSuccess;
    public String errorMessage;
    public boolean receive;
    public ArrayList<LuckyMoneyInfo> redBags = new ArrayList<>();
    private static HomeRedBagInfo info = null;

    public static Builder<HomeRedBagInfo> getInfo() {
        if (info == null) {
            info = new HomeRedBagInfo();
        }
        return info;
    }
    @Override
    public HomeRedBagInfo create(JSONObject jsonObject) {
        HomeRedBagInfo redInfo = new HomeRedBagInfo();
        // Gson maps by field name, so the success flag must arrive under "isSuccess" and the list
        // under "redBags".
        return new Gson().fromJson(jsonObject.toString(), HomeRedBagInfo.class);
    }
}
