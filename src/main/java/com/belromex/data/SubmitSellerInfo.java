/*
 * Gathers one seller's part of an order submission: remark, coupon, points, vendor, delivery fee,
 * invoice and item lines. create copies the scalars with org.json opt getters and builds the
 * invoice with a new InvoiceInfo. It then adds one OrderSumitItemInfo per element of items to a
 * new holder.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SubmitSellerInfo extends Entity implements Entity.Builder<SubmitSellerInfo> {
    private static SubmitSellerInfo info;
    public String sellerId;//商铺id
    public String remark;//备注，留言
    public long couponId;//优惠券id
    public int points;//积分
    public int vendor;//商品的供应商
    public double deliveryFee;//运费
    public InvoiceInfo invoice ;//发票信息，

    public ArrayList<OrderSumitItemInfo> items = new ArrayList<OrderSumitItemInfo>();

    public static Builder<SubmitSellerInfo> getInfo() {
        if (info == null) {
            info = new SubmitSellerInfo();
        }
        return info;
    }
    @Override
    public SubmitSellerInfo create(JSONObject obj) {

        SubmitSellerInfo info = new SubmitSellerInfo();
        info.sellerId = obj.optString("sellerId");
        info.remark = obj.optString("remark");
        info.couponId = obj.optLong("couponId");
        info.points = obj.optInt("points");
        info.vendor = obj.optInt("vendor");
        // A missing or non-numeric deliveryFee becomes NaN, while a missing couponId, points or
        // vendor becomes 0.
        info.deliveryFee = obj.optDouble("deliveryFee");

        JSONObject invoiceJson = obj.optJSONObject("invoice");
        info.invoice  = new InvoiceInfo().create(invoiceJson);

        JSONArray array = obj.optJSONArray("items");
        // Without an items array the list stays empty.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.optJSONObject(i);
                info.items.add(new OrderSumitItemInfo().create(itemJson));
            }
        }
        return info;
    }
}
