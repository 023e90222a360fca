/*
 * Declares a JSON-built page-number entry with no fields of its own. getInfo lazily creates and
 * returns one shared builder instance.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class NavigatepageNumsInfo extends Entity implements Entity.Builder<NavigatepageNumsInfo>{
    private static NavigatepageNumsInfo navigatepageNums;

    public static Builder<NavigatepageNumsInfo> getInfo() {
        if(navigatepageNums == null){
            navigatepageNums = new NavigatepageNumsInfo();
        }
        return navigatepageNums;
    }

    @Override
    public NavigatepageNumsInfo create(JSONObject _jsonObject) {
        return null;
    }
}
