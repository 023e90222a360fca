/*
 * Product line entity filled by Gson, which matches JSON keys to field names one for one.
 */
package com.belromex.testData;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 产品属性类
 */
public class OrderProduct extends Entity implements Entity.Builder<OrderProduct>{

    public long comboId;

    public long itemId;

    public String itemName;

    public String itemImageKey;

    public double itemOriginalPrice;

    public double itemUnitPrice;

    public int number = 0;//购买的数量

    public long itemSnapshotId;

    public String itemSkuName = "";//规格名称

    public int customerServiceFlag;//客服权限 0无 1有;

    public int disputeState;//售后状态 0 无 1售前2售中3售后

    public String disputeStateName;//售后描述


    private static OrderProduct orderProduct;
    public static Entity.Builder<OrderProduct> getInfo() {
        if (orderProduct == null)
            orderProduct = new OrderProduct();
        return orderProduct;
    }

    @Override
    public OrderProduct create(JSONObject object) {
        OrderProduct orderProduct = new OrderProduct();
        Gson gson = new Gson();
        // Gson builds through the no-argument constructor, so keys absent from the JSON keep the
        // initial values, for example number 0 and itemSkuName ""; the static orderProduct field
        // is left out by Gson.
        return gson.fromJson(object.toString(),OrderProduct.class);
    }
}
