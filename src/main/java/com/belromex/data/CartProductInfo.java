/*
 * Parses one seller's part of an order confirmation: the seller account id, the remark, and the
 * "confirmOrderLineItemList" entries as CartSkuInfo objects in order. getInfo shares one lazily
 * built factory instance.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartProductInfo extends Entity implements Entity.Builder<CartProductInfo> {


    private static CartProductInfo info = null;

    public static Builder<CartProductInfo> getInfo() {
        if (info == null) {
            info = new CartProductInfo();
        }
        return info;
    }

    public ArrayList<CartSkuInfo> cartSkuInfoList=new ArrayList<CartSkuInfo>();
    public long sellerAccountId;
    public String remark;

    @Override
    public CartProductInfo create(JSONObject jo) {
        CartProductInfo cartProductInfo=new CartProductInfo();
        cartProductInfo.sellerAccountId=jo.optLong("sellerAccountId");
        cartProductInfo.remark=jo.optString("remark");
        JSONArray orderItems=jo.optJSONArray("confirmOrderLineItemList");
        if(null!=orderItems){
            // A new list replaces the initial one only when the array is present; otherwise the
            // initial empty list stays, so cartSkuInfoList is never null after create.
            cartProductInfo.cartSkuInfoList=new ArrayList<>();
            int len=orderItems.length();
            for (int i=0;i<len;i++){
                JSONObject jobject=orderItems.optJSONObject(i);
                CartSkuInfo cartSkuInfo=CartSkuInfo.getInfo().create(jobject);
                cartProductInfo.cartSkuInfoList.add(cartSkuInfo);
            }
        }
        return cartProductInfo;
    }
}
