/*
 * Maps one cart sku line from JSON: id, product and sku ids, quantity and price, all read as ints.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartSkuDao extends Entity implements Entity.Builder<CartSkuDao> {
    private static CartSkuDao cartSkuDao;

    public int id;
    public int price;
    public int productId;
    public int skuId;
    public int num;

    public static Builder<CartSkuDao> getDao() {
        if (cartSkuDao == null) {
            cartSkuDao = new CartSkuDao();
        }
        return cartSkuDao;
    }

    @Override
    public CartSkuDao create(JSONObject obj) {

        CartSkuDao cartSkuDao = new CartSkuDao();
        cartSkuDao.id = obj.optInt("id");
        cartSkuDao.num = obj.optInt("num");
        // Read with optInt, so a decimal price loses its fraction (12.9 becomes 12) and a missing
        // key gives 0.
        cartSkuDao.price = obj.optInt("price");
        cartSkuDao.productId = obj.optInt("productId");
        cartSkuDao.skuId = obj.optInt("skuId");
        return cartSkuDao;
    }

}
