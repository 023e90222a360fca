/*
 * Parses a top-level JSON payload: two string arrays become static lists, and five nested objects
 * are each handed to a newly made OrderRush, OrderCollection or OrderLadies through create. All
 * results live in static fields, so the latest parse replaces the earlier one for every reader.
 * The instance that create returns carries no data of its own.
 */
package com.belromex.testData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderMain extends Entity implements Entity.Builder<OrderMain> {

    private static OrderMain orderMain;

    public static  ArrayList<String> imglist;

    public static ArrayList<String> titlelist;

    public static  com.belromex.testData.OrderRush rush;

    public static  com.belromex.testData.OrderRush TodayRush;

    public static  com.belromex.testData.OrderCollection TodayCollection;

    public static  com.belromex.testData.OrderLadies ladies;

    public static  com.belromex.testData.OrderRush fansBob;

    public static Entity.Builder<OrderMain> getInfo() {
        if (orderMain == null)
            orderMain = new OrderMain();
        return orderMain;
    }

    @Override
    public OrderMain create(JSONObject object) {
        JSONObject obj;
        OrderMain info = new OrderMain();

        // A missing "imglist" or "titlelist" leaves the previous static list in place; a present
        // array replaces it with a new list in array order.
        JSONArray jsonArray = object.optJSONArray("imglist");
        if (jsonArray != null) {
            String string = null;
            int length = jsonArray.length();
            imglist= new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                string = jsonArray.optString(i);
                imglist.add(string);
            }
        }

        JSONArray jsonArr = object.optJSONArray("titlelist");
        if (jsonArr != null) {
            String string = null;
            int length = jsonArr.length();
            titlelist= new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                string = jsonArr.optString(i);
                titlelist.add(string);
            }
        }
        obj = object.optJSONObject("rush");
        rush = new OrderRush();
        // The value create returns is not kept; the parsed data is reached through the fields that
        // create writes.
        rush.create(obj);

        obj = object.optJSONObject("TodayRush");
        TodayRush = new OrderRush();
        TodayRush.create(obj);

        obj = object.optJSONObject("TodayCollection");
        TodayCollection = new OrderCollection();
        TodayCollection.create(obj);

        obj = object.optJSONObject("ladies");
        ladies = new OrderLadies();
        ladies.create(obj);

        obj = object.optJSONObject("fansBob");
        fansBob = new OrderRush();
        fansBob.create(obj);
        return info;
    }
}
