/*
 * Holds one page of orders parsed by Gson from JSON keys named like its fields. getInfo lazily
 * shares one builder instance, and create returns a new object each call.
 */
package com.belromex.testData;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MyOrderListInfo extends Entity implements Entity.Builder<MyOrderListInfo>{
    private static MyOrderListInfo myOrderListInfo;
    public boolean success;
    public int pageSize;
    /**
     * Not initialized, so it is null when the JSON has no "orderList" key.
     */
    public ArrayList<MyOrderItem> orderList;

    public static Builder<MyOrderListInfo> getInfo() {
        if (myOrderListInfo == null) {
            myOrderListInfo = new MyOrderListInfo();
        }
        return myOrderListInfo;
    }

    @Override
    public MyOrderListInfo create(JSONObject json) {
        MyOrderListInfo myOrderListInfo=new MyOrderListInfo();
        return new Gson().fromJson(json.toString(),MyOrderListInfo.class);
    }
}
