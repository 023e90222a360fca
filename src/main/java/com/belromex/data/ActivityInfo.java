/*
 * Holds an id, type and content parsed field by field from JSON with opt getters, so missing keys
 * become 0 or empty strings.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ActivityInfo extends Entity implements Entity.Builder<ActivityInfo> {

    public int id;
    public String type;
    public String content;

    private static ActivityInfo info;

    public static Builder<ActivityInfo> getInfo() {
        if (info == null) {
            info = new ActivityInfo();
        }
        return info;
    }

    @Override
    public ActivityInfo create(JSONObject obj) {
        ActivityInfo info = new ActivityInfo();
        info.id = obj.optInt("id");
        info.content = obj.optString("content");
        info.type = obj.optString("type");
        return info;
    }
}
