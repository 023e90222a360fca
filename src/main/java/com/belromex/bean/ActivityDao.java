/*
 * Turns a JSON object with id, type and content keys into a new ActivityDao. The static getDao
 * instance is used only as a factory for create.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ActivityDao extends Entity implements Entity.Builder<ActivityDao> {
    private static ActivityDao activityDao;

    public int id;
    public String type;
    public String content;

    /**
     * Creates one shared instance on the first call and returns the same one afterwards; create
     * never fills that instance's own fields.
     */
    public static Builder<ActivityDao> getDao() {
        if (activityDao == null) {
            activityDao = new ActivityDao();
        }
        return activityDao;
    }

    @Override
    public ActivityDao create(JSONObject obj) {
        ActivityDao cartLineListInfo = new ActivityDao();
        cartLineListInfo.content = obj.optString("content");
        cartLineListInfo.id = obj.optInt("id");
        cartLineListInfo.type = obj.optString("type");
        return cartLineListInfo;
    }

}
