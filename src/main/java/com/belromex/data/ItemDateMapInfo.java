/*
 * Builds an order summary from one JSON object: scalar totals come straight off the root,
 * `sellerMap` and `defaultCouponVO` are parsed as nested objects, and four arrays are turned into
 * lists one element at a time through each element type's own `create`. `getInfo` returns a single
 * shared instance that serves only as the factory. `create` always fills a new object, so parsed
 * data never lands in the shared one. Fields that no JSON key feeds (`checkMap`, `invoiceInfo`,
 * `couponsFree`) keep the values set by the constructor or by `create`.
 */
package com.belromex.data;

import com.belromex.bean.SellerListInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ItemDateMapInfo extends Entity implements Entity.Builder<ItemDateMapInfo> {

    /**
     * Shared factory instance; `create` builds into its own local object and never writes to this
     * one.
     */
    private static ItemDateMapInfo itemDateMapInfo;
    public SellerListInfo sellerMap;//	店铺集合
    public ArrayList<ItemDataInfo> itemData;//	商品
    public ArrayList<DeliveryMapInfo> deliveryMapInfos;//	物流信息
    public ArrayList<DiscountMapInfo> discountMapInfos;//优惠集合
    public ArrayList<CouponsListInfo> couponVOS;//	优惠券
    public Long couponId;//	优惠券id
    public double totalAmount;//	订单总金额
    public String totalWeight;
    public String couponsFree;
    public InvoiceInfo invoiceInfo;
    public CouponsListInfo defaultCouponVo;//默认选择的优惠券
    /**
     * `create` never fills this map, so every parsed object starts with it empty.
     */
    public HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

    /**
     * Creating the lists here lets `create` append to them without null checks. A list whose JSON
     * key is absent stays empty rather than null.
     */
    public ItemDateMapInfo() {
        deliveryMapInfos = new ArrayList<DeliveryMapInfo>();
        discountMapInfos = new ArrayList<DiscountMapInfo>();
        couponVOS = new ArrayList<CouponsListInfo>();
        itemData = new ArrayList<>();
        invoiceInfo = new InvoiceInfo();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Entity.Builder<ItemDateMapInfo> getInfo() {
        if (itemDateMapInfo == null) {
            itemDateMapInfo = new ItemDateMapInfo();
        }
        return itemDateMapInfo;
    }

    @Override
    public ItemDateMapInfo create(JSONObject jsonObject) {
        ItemDateMapInfo mapInfo = new ItemDateMapInfo();

        // `optDouble` gives NaN for a missing key, while `optLong` gives 0. For `{}` this yields
        // `totalAmount` NaN and `couponId` 0L, so `couponId` is never null after parsing.
        mapInfo.totalAmount = jsonObject.optDouble("totalAmount");
        mapInfo.couponId = jsonObject.optLong("couponId");
        mapInfo.totalWeight = jsonObject.optString("totalWeight");

        // A missing `sellerMap` key, or one that is not an object, leaves `sellerMap` null.
        JSONObject jsonObject1 = jsonObject.optJSONObject("sellerMap");
        if (jsonObject1 != null) {
            mapInfo.sellerMap = new SellerListInfo().create(jsonObject1);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("itemData");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // `optJSONObject` returns null for an array element that is not an object, and
                // that null is handed to `create` as is.
                JSONObject jsonItem = jsonArray.optJSONObject(i);
                mapInfo.itemData.add(new ItemDataInfo().create(jsonItem));
            }
        }
        // The key is `deliveryMap` although the list is `deliveryMapInfos`; in the same way,
        // `discountList` below feeds `discountMapInfos`.
        JSONArray jsonArray2 = jsonObject.optJSONArray("deliveryMap");
        if (jsonArray2 != null) {
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject jsonItem = jsonArray2.optJSONObject(i);
                mapInfo.deliveryMapInfos.add(new DeliveryMapInfo().create(jsonItem));
            }
        }
        JSONArray jsonArray3 = jsonObject.optJSONArray("discountList");
        if (jsonArray3 != null) {
            for (int i = 0; i < jsonArray3.length(); i++) {
                JSONObject jsonItem = jsonArray3.optJSONObject(i);
                mapInfo.discountMapInfos.add(new DiscountMapInfo().create(jsonItem));
            }
        }
        JSONArray jsonArray4 = jsonObject.optJSONArray("couponVOS");
        if (jsonArray4 != null) {
            for (int i = 0; i < jsonArray4.length(); i++) {
                JSONObject jsonItem = jsonArray4.optJSONObject(i);
                mapInfo.couponVOS.add(new CouponsListInfo().create(jsonItem));
            }
        }
        // The key ends in a capital O (`defaultCouponVO`), unlike the field name, so this read and
        // a Gson mapping would not agree.
        JSONObject jsonObject2 = jsonObject.optJSONObject("defaultCouponVO");
        if (jsonObject2 != null) {
            mapInfo.defaultCouponVo = new CouponsListInfo().create(jsonObject2);
        }
        // Always set to the empty string here, because no JSON key feeds it.
        mapInfo.couponsFree = "";
        return mapInfo;
    }
}
