/*
 * Plain holder for a cart line's sku id, item id, quantity and price, set by direct assignment.
 * getInfo lazily creates one shared instance.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartCheckInfo extends Entity implements Entity.Builder<CartCheckInfo> {
    private static CartCheckInfo cartCheckInfo = null;

    public static Builder<CartCheckInfo> getInfo() {
        if (cartCheckInfo == null) {
            cartCheckInfo = new CartCheckInfo();
        }
        return cartCheckInfo;
    }

    public long skuId;
    public long  itemId;
    public  int  number;
    public double price;


    @Override
    public CartCheckInfo create(JSONObject jo) {
        return null;
    }
}
