/*
 * Splits a cart response into its resultCode text and the raw resultData object; parsing that
 * object is left to callers.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartDao extends Entity implements Entity.Builder<CartDao> {
    private static CartDao cartDao;

    public String resultCode;
    public JSONObject resultDataDao;//具体数据

    public static Builder<CartDao> getDao() {
        if (cartDao == null) {
            cartDao = new CartDao();
        }
        return cartDao;
    }

    @Override
    public CartDao create(JSONObject obj) {
        CartDao cartDao = new CartDao();
        cartDao.resultCode = obj.optString("resultCode");
        // Null when resultData is absent or not an object, so check it before reading.
        cartDao.resultDataDao = obj.optJSONObject("resultData");
        return cartDao;
    }

}
