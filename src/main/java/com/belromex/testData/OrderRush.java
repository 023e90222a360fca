/*
 * Parses a JSON block with id, banner, a product array and lasttime into static fields, so all
 * OrderRush instances see the most recent parse. Each array entry becomes an OrderList through the
 * nested builder, which stores its values per instance. productList starts as an empty list, so
 * readers get an empty list rather than null before any array has been parsed.
 */
package com.belromex.testData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderRush extends Entity implements Entity.Builder<OrderRush> {

    private static OrderRush orderRush;

    public static  String banner;

    public static  int id;

    public static ArrayList<OrderList> productList = new ArrayList<OrderList>();

    public static String lasttime;
    public static Entity.Builder<OrderRush> getInfo() {
        if (orderRush == null)
            orderRush = new OrderRush();
        return orderRush;
    }

    @Override
    public OrderRush create(JSONObject object) {
        JSONObject obj;
        OrderRush info = new OrderRush();
        id=object.optInt("id");
        banner=object.optString("banner");


        // A missing array leaves the earlier productList untouched; a present one replaces it, so
        // an empty array yields an empty list.
        JSONArray jsonArray = object.optJSONArray("productList");
        if (jsonArray != null) {
            obj =null;
            OrderList  orderList= null;
            int length = jsonArray.length();
            productList = new ArrayList<OrderList>();
            for (int i = 0; i < length; i++) {
                obj = jsonArray.optJSONObject(i);
                orderList = OrderList.getInfo().create(obj);
                productList.add(orderList);
            }
        }
        // optString yields "" when lasttime is absent.
        lasttime = object.optString("lasttime");
        return info;
    }

    public  static class OrderList extends Entity implements Entity.Builder<OrderList>{
        private static OrderList orderList;

        public  int productId;

        public  String pic;

        public  String pName;

        public  double price;

        public  double priceOrigin;

        public  int shopeId;

        public  boolean isChecked;

        public static Entity.Builder<OrderList> getInfo() {
            if (orderList == null)
                orderList = new OrderList();
            return orderList;
        }

        @Override
        public OrderList create(JSONObject object) {
            OrderList info = new OrderList();
            // The JSON key "id" maps to productId; absent keys give 0 for the ints, NaN from
            // optDouble and false for isChecked.
            info.productId=object.optInt("id");
            info.isChecked = object.optBoolean("isChecked");
            info.pName = object.optString("pName");
            info.pic = object.optString("pic");
            info.price = object.optDouble("price");
            info.priceOrigin = object.optDouble("priceOrigin");
            info.shopeId = object.optInt("shopeId");
            return info;
        }
    }
}
