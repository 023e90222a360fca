/*
 * Plain holder for an id, a name and a picture string, typed as a kjframe Entity builder of
 * itself.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class YingPanicSelectItem extends Entity implements Entity.Builder<YingPanicSelectItem> {
    public long id;
    public String name;
    public String pic;

    @Override
    public YingPanicSelectItem create(JSONObject json) {
        return null;
    }
}
