/*
 * Parses a customer-service reply: a result flag, an optional warning and a "questions" array
 * turned into CustomQtInfo entries. The remaining flags and the date are not read from JSON and
 * keep their initial values for callers to set.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 客服
 */
public class CustomResultInfo extends Entity implements Entity.Builder<CustomResultInfo> {
    private static CustomResultInfo customResultInfo;
    public boolean result;
    /**
     * In every object that create returns, isAnswer, isComMeg, isSending, isLoadFail and date
     * start as false, true, false, false and 0.
     */
    public boolean isAnswer = false;
    public boolean isComMeg = true;
    public boolean isSending = false;
    public boolean isLoadFail;//图片加载失败
    public long date;
    public String warn;
    public ArrayList<CustomQtInfo> customQtInfos = new ArrayList<>();
    public static Builder<CustomResultInfo> getInfo() {
        if (customResultInfo == null) {
            customResultInfo = new CustomResultInfo();
        }
        return customResultInfo;
    }

    @Override
    public CustomResultInfo create(JSONObject jsonObject) {
        CustomResultInfo customResultInfo = new CustomResultInfo();
        customResultInfo.result = jsonObject.optBoolean("result");
        JSONArray jsonArray = jsonObject.optJSONArray("questions");
        // Checked with has so that warn stays null when the key is missing, rather than the empty
        // string that optString would give.
        if (jsonObject.has("warn")) {
            customResultInfo.warn = jsonObject.optString("warn");
        }
        // Without a "questions" array, customQtInfos stays an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                CustomQtInfo qtInfo = new CustomQtInfo();
                customResultInfo.customQtInfos.add(qtInfo.create(object));
            }
        }
        return customResultInfo;
    }
}
