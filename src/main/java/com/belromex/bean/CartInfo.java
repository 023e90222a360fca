/*
 * Builds a cart from JSON: ids, line and item counts, remark, timestamps in number and string
 * form, and one SellerListInfo per sellerList entry, each made through
 * SellerListInfo.getInfo().create.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartInfo extends Entity implements Entity.Builder<CartInfo> {
    private static CartInfo cartInfo;

    /**
     * Starts as an empty list, so a cart whose JSON has no sellerList still has a non-null, empty
     * list.
     */
    public ArrayList<SellerListInfo> sellerListInfos = new ArrayList<>();

    public long id;
    public long userAccountId;

    public int cartLineCount;
    public int itemTotalNumber;

    public String remark;

    public long createdAt;
    public long updatedAt;

    public String updatedAtStr;
    public String createdAtStr;


    public static Builder<CartInfo> getInfo() {
        if (cartInfo == null) {
            cartInfo = new CartInfo();
        }
        return cartInfo;
    }

    @Override
    public CartInfo create(JSONObject obj) {
        CartInfo cartInfo = new CartInfo();
        cartInfo.id = obj.optLong("id");
        cartInfo.userAccountId = obj.optLong("userAccountId");
        cartInfo.cartLineCount = obj.optInt("cartLineCount");
        cartInfo.itemTotalNumber = obj.optInt("itemTotalNumber");
        cartInfo.remark = obj.optString("remark");

        cartInfo.createdAt = obj.optLong("createdAt");
        cartInfo.updatedAt = obj.optLong("updatedAt");
        // The string forms are copied as sent and are not derived from the numeric createdAt or
        // updatedAt.
        cartInfo.updatedAtStr = obj.optString("updatedAtStr");
        cartInfo.createdAtStr = obj.optString("createdAtStr");

        JSONArray sellerList = obj.optJSONArray("sellerList");
        if (sellerList != null) {
            int len = sellerList.length();
            // Replaces the starting list when sellerList is an array; an element that is not an
            // object is passed to create as null.
            cartInfo.sellerListInfos = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject o = sellerList.optJSONObject(i);
                SellerListInfo sellerListInfo = SellerListInfo.getInfo().create(o);
                cartInfo.sellerListInfos.add(sellerListInfo);
            }
        }
        return cartInfo;
    }

}
