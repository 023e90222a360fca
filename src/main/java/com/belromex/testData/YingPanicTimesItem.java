/*
 * Holds a time and a panicType string; its create ignores the JSON and returns null.
 */
package com.belromex.testData;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YingPanicTimesItem extends Entity implements Entity.Builder<YingPanicTimesItem>{
    public String time;

    public String panicType;

    @Override
    public YingPanicTimesItem create(JSONObject object) {
        return null;
    }

}
