/*
 * Holds a cart product: an id, a description, a total, two ids with their own comments and a list
 * of CartSkuDao entries. getDao lazily keeps one shared instance.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartProductDao extends Entity implements Entity.Builder<CartProductDao> {
    private static CartProductDao cartProductDao;

    public int id;
    public String des;
    public int total;

    public int luckyMoneyId;//红包ID
    public int couponsId;//优惠卷ID


    /**
     * Starts empty, so every new instance has a non-null sku list.
     */
    public ArrayList<CartSkuDao> cartSkuDaos = new ArrayList<>();

    public static Builder<CartProductDao> getDao() {
        if (cartProductDao == null) {
            cartProductDao = new CartProductDao();
        }
        return cartProductDao;
    }

    @Override
    public CartProductDao create(JSONObject obj) {

        CartProductDao cartProductDao = new CartProductDao();

        cartProductDao.couponsId = obj.optInt("couponsId");

        return null;
    }

}
