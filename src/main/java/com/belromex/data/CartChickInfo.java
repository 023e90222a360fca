/*
 * Reads a cart check result: the free-shipping and promotion flags, the promotion message and id,
 * a cart message and a reduction amount. getInfo shares one lazily built instance whose create
 * returns new objects.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartChickInfo extends Entity implements Entity.Builder<CartChickInfo> {
    private static CartChickInfo info = null;

    public static Builder<CartChickInfo> getInfo() {
        if (info == null) {
            info = new CartChickInfo();
        }
        return info;
    }

    public boolean freePost;
    public boolean active;
    public String activeMessage;
    public long activeId;
    public String cartMessage;
    public double reduce;

    @Override
    public CartChickInfo create(JSONObject jo) {
        CartChickInfo cartChickInfo = new CartChickInfo();
        cartChickInfo.freePost = jo.optBoolean("freePost");
        cartChickInfo.active = jo.optBoolean("active");
        cartChickInfo.activeMessage = jo.optString("activeMessage");
        cartChickInfo.activeId = jo.optLong("activeId");
        cartChickInfo.cartMessage = jo.optString("cartMessage");
        // A missing "reduce" gives NaN rather than 0, so any arithmetic on it also yields NaN.
        cartChickInfo.reduce = jo.optDouble("reduce");
        return cartChickInfo;
    }
}
