/*
 * Top-level result holding two YsgScheduleInfo lists, a selected schedule, a scheduleId, a time
 * value and a YsgItemPageInfo page, all filled in one Gson pass by create. getInfo returns a
 * lazily created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YsgProductList extends Entity implements Entity.Builder<YsgProductList>{
    /**
     * Both lists start empty, so callers can iterate them when the JSON omits these keys.
     */
    public ArrayList<YsgScheduleInfo> inTheNoticeSchedule = new ArrayList<>();
    public ArrayList<YsgScheduleInfo> sellingSchedule = new ArrayList<>();
    public long now;
    public Long scheduleId;
    public YsgItemPageInfo page;
    public YsgScheduleInfo selectSchedule;

    private static YsgProductList info;
    public static Entity.Builder<YsgProductList> getInfo(){
        if (info == null){
            info = new YsgProductList();
        }
        return info;
    }

    public YsgProductList create(JSONObject json) {
        YsgProductList info = new YsgProductList();
        Gson gson = new Gson();
        info = gson.fromJson(json.toString(), YsgProductList.class);
        return info;
    }
}
