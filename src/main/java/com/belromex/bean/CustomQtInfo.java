/*
 * Builds one customer-service question entry, a name and its answer, from a JSON object. getInfo
 * gives a shared builder, and create returns a new entry.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 客服问题
 */
public class CustomQtInfo extends Entity implements Entity.Builder<CustomQtInfo> {
    private static CustomQtInfo customQtInfo;
    public String name;
    public String answer;
    public static Builder<CustomQtInfo> getInfo() {
        if (customQtInfo == null) {
            customQtInfo = new CustomQtInfo();
        }
        return customQtInfo;
    }

    @Override
    public CustomQtInfo create(JSONObject jsonObject) {
        CustomQtInfo cusqt = new CustomQtInfo();
        // Absent keys become empty strings, not null.
        cusqt.name = jsonObject.optString("name");
        cusqt.answer = jsonObject.optString("answer");
        return cusqt;
    }
}
