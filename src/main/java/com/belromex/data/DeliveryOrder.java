/*
 * Maps a shipment record's serial numbers, express number, supplier name and id from JSON with
 * Gson, matching keys to field names.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DeliveryOrder extends Entity implements Entity.Builder<DeliveryOrder> {

    public String purchaseSerialNumber = "";
    public String sellerSerialNumber = "";
    public String expressNo = "";
    public String supplierName = "";


    public long id ;
    private static DeliveryOrder info = null;
    public static Builder <DeliveryOrder> getInfo() {
        if (info == null) {
            info = new DeliveryOrder();
        }
        return info;
    }
    @Override
    public DeliveryOrder create(JSONObject jsonObject) {
        DeliveryOrder info = new DeliveryOrder();
        // Gson fills only the keys that are present, so absent strings stay empty from their
        // initializers and id stays 0.
        return (new Gson()).fromJson(jsonObject.toString(),DeliveryOrder.class);
    }
}
