/*
 * Parses a JSON object holding an id, a banner and a product array, and builds each array entry
 * through the nested product type. create stores id, banner and productList on the class rather
 * than on the instance it returns, so every OrderLadies instance reads the values of the latest
 * parse. The nested product type parses per instance, copying its scalar fields and two string
 * arrays into lists of its own.
 */
package com.belromex.testData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderLadies extends Entity implements Entity.Builder<OrderLadies> {

    /**
     * Shared builder handed out by getInfo; it is created on the first request and never replaced.
     */
    private static OrderLadies orderLadies;

    public static  int id;//商品编号

    public static  String banner;

    /**
     * Inside this class the name OrderProduct means the nested type below, not the top-level
     * OrderProduct in the same package.
     */
    public static List<OrderProduct> productList;
    public static Entity.Builder<OrderLadies> getInfo() {
        if (orderLadies == null)
            orderLadies = new OrderLadies();
        return orderLadies;
    }

    @Override
    public OrderLadies create(JSONObject object) {
        JSONObject obj;
        OrderLadies info = new OrderLadies();
        id=object.optInt("id");
        banner=object.optString("banner");


        // When the array is absent, productList keeps the list an earlier parse left, or null if
        // no parse has set it.
        JSONArray jsonArray = object.optJSONArray("productList");
        if (jsonArray != null) {
            obj =null;
            OrderProduct  orderProduct= null;
            int length = jsonArray.length();
            productList = new ArrayList<OrderProduct >();
            for (int i = 0; i < length; i++) {
                obj = jsonArray.optJSONObject(i);
                // Each entry goes through the nested builder, which makes a fresh instance, so
                // list entries never share field values.
                orderProduct = OrderProduct.getInfo().create(obj);
                productList.add(orderProduct);
            }
        }
        return info;
    }

public  static class OrderProduct extends Entity implements Entity.Builder<OrderProduct>{
     private static OrderProduct orderProduct;

    public  int productId;

    public  String name;

    public  String introduces;

    public  ArrayList<String> biglist;

    public  ArrayList<String> smallist;
        public static Entity.Builder<OrderProduct> getInfo() {
            if (orderProduct == null)
                orderProduct = new OrderProduct();
            return orderProduct;
        }

        @Override
        public OrderProduct create(JSONObject object) {
            // Each product's values go to its own instance.
            OrderProduct surround = new OrderProduct();
            // The JSON key "id" feeds productId.
            surround.productId = object.optInt("id");
            surround.name = object.optString("name");
            surround.introduces = object.optString("introduces");

            // A missing "biglist" or "smallist" key leaves that list null.
            JSONArray jsonArray = object.optJSONArray("biglist");
            if (jsonArray != null) {
                String string = null;
                int length = jsonArray.length();
                surround.biglist= new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    string = jsonArray.optString(i);
                    surround.biglist.add(string);
                }
            }

            JSONArray jsonArr = object.optJSONArray("smallist");
            if (jsonArr != null) {
                String string = null;
                int length = jsonArr.length();
                surround.smallist= new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    string = jsonArr.optString(i);
                    surround.smallist.add(string);
                }
            }

            return surround;
        }
    }
}
