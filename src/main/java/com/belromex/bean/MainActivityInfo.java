/*
 * Copies an activity's name, title, logo and picture strings, plus its start, end and current
 * times, from JSON into a new object per create call. getInfo lazily keeps one shared builder.
 * Missing string keys read as "" and missing times as 0.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MainActivityInfo extends Entity implements Entity.Builder<MainActivityInfo>{
    private static MainActivityInfo info;
    public String activityName;
    public String logoUrl;
    public long startTime;
    public long endTime;
    /**
     * This is read from the same reply as startTime and endTime, not from the device clock.
     */
    public long currentTime;
    public String title;
    public String pic;

    public static Builder<MainActivityInfo> getInfo() {
        if(info == null){
            info = new MainActivityInfo();
        }
        return info;
    }

    @Override
    public MainActivityInfo create(JSONObject _jsonObject) {
        MainActivityInfo info = new MainActivityInfo();
        info.activityName = _jsonObject.optString("activityName");
        info.logoUrl = _jsonObject.optString("logoUrl");
        info.startTime = _jsonObject.optLong("startTime");
        info.endTime = _jsonObject.optLong("endTime");
        info.currentTime = _jsonObject.optLong("currentTime");
        info.title = _jsonObject.optString("title");
        info.pic = _jsonObject.optString("pic");
        return info;
    }
}
