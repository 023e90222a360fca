/*
 * Holds paging flags and page numbers filled by Gson from the JSON by field name. Keys that are
 * absent leave 0 or false, and getInfo supplies a shared instance used only as the Builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class BasePageInfo extends Entity implements Entity.Builder<BasePageInfo> {

    public int lastPage;
    public int nextPage;
    public int firstPage;
    public boolean isFirstPage;
    public boolean isLastPage;

    private static BasePageInfo info;

    public static Builder<BasePageInfo> getInfo() {
        if (info == null) {
            info = new BasePageInfo();
        }
        return info;
    }

    @Override
    public BasePageInfo create(JSONObject obj) {
        BasePageInfo info = new BasePageInfo();
        info = new Gson().fromJson(obj.toString(), BasePageInfo.class);
        return info;
    }
}
