/*
 * Holds order-creation data: a total, a list of cart products, the buyer's mobile, name and
 * address, and a point count. getDao lazily creates and returns one shared instance.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderCreateDao extends Entity implements Entity.Builder<OrderCreateDao> {
    private static OrderCreateDao orderCreateDao;
    public int totals;
    /**
     * This starts empty, so callers can add cart products without a null check.
     */
    public ArrayList<CartProductDao> cartProductDaos = new ArrayList<>();
    public String mobile;
    public String userName;
    public String address;
    public int point;

    public static Builder<OrderCreateDao> getDao() {
        if(orderCreateDao == null){
            orderCreateDao = new OrderCreateDao();
        }
        return orderCreateDao;
    }

    @Override
    public OrderCreateDao create(JSONObject _jsonObject) {
        return null;
    }
}
