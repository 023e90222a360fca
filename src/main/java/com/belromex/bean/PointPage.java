/*
 * Parses one page of point history: the total page count and a "list" array whose entries become
 * PointListInfo objects in array order. getInfo lazily keeps one shared builder, and create
 * returns a new page per call.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointPage extends  Entity<PointPage> implements Entity.Builder<PointPage> {
    private static PointPage pointPage;
    public int pages;
    /**
     * This starts empty, so a page without "list" still yields a non-null list to iterate.
     */
    public  ArrayList<PointListInfo> list=new ArrayList<PointListInfo>();

    public static Builder<PointPage> getInfo() {
        if(pointPage == null){
            pointPage = new PointPage();

        }
        return pointPage;
    }

    @Override
    public PointPage create(JSONObject _jsonObject) {
        PointPage pointPage = new PointPage();
        // This reads as 0 when absent, and it is not checked against the size of the list.
        pointPage.pages = _jsonObject.optInt("pages");
        JSONArray jsonArray = _jsonObject.optJSONArray("list");
        if(jsonArray != null && jsonArray.length() > 0){
            for (int i=0;i<jsonArray.length();i++){
                // This is null for non-object entries, and it is passed to PointListInfo's builder
                // as is.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PointListInfo pointListInfo = new PointListInfo().create(jsonObject);
                pointPage.list.add(pointListInfo);
            }
        }
        return pointPage;
    }
}
