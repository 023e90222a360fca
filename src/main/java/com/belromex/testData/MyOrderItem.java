/*
 * Holds one order parsed from JSON with Gson, whose field names must match the JSON keys because
 * none are renamed. getInfo lazily creates one shared instance that serves only as the builder.
 * create ignores that instance's state and returns a new object each call.
 */
package com.belromex.testData;

import com.google.gson.Gson;
import com.belromex.data.DeliveryOrder;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MyOrderItem extends Entity implements Entity.Builder<MyOrderItem>{
    private static MyOrderItem myOrderItem;

    public int sellerType ;
    public ArrayList<OrderProduct> orderItems;
    public ArrayList<DeliveryOrder> deliveryOrderList;
    public long orderId;
    public String serialNumber;
    public int status;
    public int type;
    public String saleOrderSerialNumber;
    public long createdAt;
    public long orderAddressId;
    public long sellerShopId;
    public long userAccountId;
    public long sellerAccountId;
    public double orderAmount;
    public String item;
    public String statusName;
    public boolean alreadyComment;
    public boolean showCommentButton;
    public String sellerNickName;
    public long brandId;
    public String brandLogo;
    public String brandCname;
    public int status23;
    public double totalPrice;


    public boolean isDispute;
    public boolean isChoose;


    public static Builder<MyOrderItem> getInfo() {
        if (myOrderItem == null) {
            myOrderItem = new MyOrderItem();
        }
        return myOrderItem;
    }

    {
        // Gson builds the object through the no-argument constructor, which runs this block, so
        // keys absent from the JSON leave sellerType at 1 and both lists empty rather than null.
        sellerType = 1;
        orderItems = new ArrayList<>();
        deliveryOrderList = new ArrayList<>();
    }

    @Override
    public MyOrderItem create(JSONObject json) {
        return new Gson().fromJson(json.toString(), MyOrderItem.class);
    }


}
