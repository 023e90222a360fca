/*
 * Parses an order line from JSON: ids, item and SKU names, image key and purchase order number,
 * all as strings. create never reads type, the evaluation list, the comment or reDo, so those keep
 * their defaults on every object it returns. getInfo lazily keeps one shared builder.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderItenInfo extends Entity implements Entity.Builder<OrderItenInfo>{
    private static OrderItenInfo orderItenInfo;
    public int type = 1;
    /**
     * create replaces these "" defaults with optString results, which are "" again for absent
     * keys, so these fields are never null after create.
     */
    public String id="";
    public String itemName="";
    public String itemImageKey = "";
    public String itemSkuName="";
    public String purchaseOrderSerialNumber="";
    public String itemId="";
    public String itemSkuId="";
    /**
     * create does not touch this list, so it is empty on every parsed line.
     */
    public ArrayList<EvaluateMessageInfo> EvaluateMessageInfos = new ArrayList<>();
    /**
     * This is a fresh CommentInfo per instance, not one shared across order lines.
     */
    public CommentInfo comment = new CommentInfo();
    public boolean reDo = false;

    public static Builder<OrderItenInfo> getInfo() {
        if(orderItenInfo == null){
            orderItenInfo = new OrderItenInfo();
        }
        return orderItenInfo;
    }

    @Override
    public OrderItenInfo create(JSONObject _jsonObject) {
        OrderItenInfo orderItenInfo = new OrderItenInfo();
        orderItenInfo.id = _jsonObject.optString("id");
        orderItenInfo.itemName = _jsonObject.optString("itemName");
        orderItenInfo.itemImageKey = _jsonObject.optString("itemImageKey");
        orderItenInfo.itemSkuName = _jsonObject.optString("itemSkuName");
        orderItenInfo.purchaseOrderSerialNumber = _jsonObject.optString("purchaseOrderSerialNumber");
        orderItenInfo.itemId = _jsonObject.optString("itemId");
        orderItenInfo.itemSkuId = _jsonObject.optString("itemSkuId");
        return orderItenInfo;
    }
}
