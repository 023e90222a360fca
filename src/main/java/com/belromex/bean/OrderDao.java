/*
 * Wraps a single OrderCreateDao reference. getDao lazily creates one shared OrderDao and returns
 * that same instance on each later call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderDao extends Entity implements Entity.Builder<OrderDao> {
    private static OrderDao orderDao;
    public OrderCreateDao orderCreateDao;

    public static Builder<OrderDao> getDao() {
        if(orderDao == null){
            orderDao = new OrderDao();
        }
        return orderDao;
    }

    @Override
    public OrderDao create(JSONObject _jsonObject) {
        return null;
    }
}
