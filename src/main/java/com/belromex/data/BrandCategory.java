/*
 * Holds one brand category node, filled by Gson from the JSON by field name, with parentId and
 * rootId placing it in a tree. getInfo lazily makes a shared instance used only as the Builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BrandCategory  extends Entity implements Entity.Builder<BrandCategory>{

    public long id;
    public String name;
    public int flag;
    public int status;
    /**
     * Declared as long, so the JSON must carry these as numbers, or strings Gson can parse as
     * numbers, or fromJson throws.
     */
    public long createdAt;
    public long updatedAt;
    public boolean isLeaves;
    public int sequence;
    public String icon;
    public long parentId;
    public long rootId;

    private static BrandCategory info;

    public static Builder<BrandCategory> getInfo() {
        if (info == null) {
            info = new BrandCategory();
        }
        return info;
    }

    @Override
    public BrandCategory create(JSONObject obj) {
        BrandCategory info =  new BrandCategory();
        info = new Gson().fromJson(obj.toString(),BrandCategory.class);
        return info;
    }
}
