/*
 * Parses an order's detail record from JSON by hand into text fields, an id, four amounts and a
 * list of shops. Missing text keys read as the empty string and a missing id as 0. Each element of
 * "shops" is passed to OrderShop's shared builder. getInfo lazily creates one instance that serves
 * only as the builder, and create returns a new object each call.
 */
package com.belromex.testData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderDetailInfo extends Entity implements Entity.Builder<OrderDetailInfo>{

    private static OrderDetailInfo orderDetailInfo;


    public String address;
    public String createTime;
    public String mobile;

    public String number;
    public String payTime;
    public String userName;
    public long id;
    public double express;
    public double total;
    public double luckyMondy;
    public double points;
    public ArrayList<OrderShop> shops;

    public static Builder<OrderDetailInfo> getInfo() {
        if (orderDetailInfo == null) {
            orderDetailInfo = new OrderDetailInfo();
        }
        return orderDetailInfo;
    }

    {
        // Starts empty, so a record without a "shops" array gives an empty list rather than null.
        shops = new ArrayList<OrderShop>();
    }

    @Override
    public OrderDetailInfo create(JSONObject json) {
        OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
        orderDetailInfo.address = json.optString("address");
        orderDetailInfo.createTime = json.optString("createTime");
        orderDetailInfo.mobile = json.optString("mobile");
        orderDetailInfo.number = json.optString("number");
        orderDetailInfo.payTime = json.optString("payTime");
        orderDetailInfo.userName = json.optString("userName");
        orderDetailInfo.id = json.optLong("id");
        // optDouble gives NaN, not 0, when a key is missing or not numeric, so a default of 0
        // is passed and a missing amount reads as 0.
        orderDetailInfo.express = json.optDouble("express", 0);
        // A numeric string is parsed, so {"total":"12.5"} gives 12.5, while {"total":"abc"} falls
        // back to 0.
        orderDetailInfo.total = json.optDouble("total", 0);
        orderDetailInfo.luckyMondy = json.optDouble("luckyMondy", 0);
        orderDetailInfo.points = json.optDouble("points", 0);

        JSONArray shopArray = json.optJSONArray("shops");
        if (shopArray != null) {
            int length = shopArray.length();
            // A present array replaces the initial list, and shops are kept in array order.
            orderDetailInfo.shops = new ArrayList<OrderShop>();
            for (int i = 0; i < length; i++) {
                JSONObject obShop = shopArray.optJSONObject(i);
                OrderShop os = OrderShop.getInfo().create(obShop);
                orderDetailInfo.shops.add(os);
            }
        }
        return orderDetailInfo;
    }
}
