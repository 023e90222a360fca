/*
 * Parses one shop's order JSON into a new OrderShop: name, pic, coupon and id, plus three arrays
 * converted entry by entry through the ActivityInfo, CouponsInfo and OrderProduct builders. Every
 * value lands on the returned instance, so separate calls yield independent shops.
 */
package com.belromex.testData;

import com.belromex.data.ActivityInfo;
import com.belromex.data.CouponsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 订单商品类实体
 */

public class OrderShop extends Entity implements Entity.Builder<OrderShop> {

    public String name;//店铺名字

    /**
     * Starts as an empty list, so a shop whose JSON lacks "activityInfo" exposes an empty list,
     * not null; coupons and products behave the same way.
     */
    public ArrayList<ActivityInfo> activityInfo = new ArrayList<ActivityInfo>();

    public ArrayList<CouponsInfo> coupons = new ArrayList<CouponsInfo>();

    /**
     * optLong gives 0 when the key is absent, which matches the no-coupon value.
     */
    public long coupon;//优惠券id 无优惠券为 0

    public ArrayList<OrderProduct> products = new ArrayList<OrderProduct>();

    public long id;//商家id

    public String pic;


    private static OrderShop orderShop;
    public static Entity.Builder<OrderShop> getInfo() {
        if (orderShop == null)
            orderShop = new OrderShop();
        return orderShop;
    }

    @Override
    public OrderShop create(JSONObject object) {
        JSONObject obj;
        OrderShop info = new OrderShop();
        info.name=object.optString("name");
        info.pic=object.optString("pic");
        info.coupon=object.optLong("coupon");
        info.id=object.optLong("id");

        JSONArray jsonArray = object.optJSONArray("activityInfo");
        if (jsonArray != null) {
            obj = null;
            ActivityInfo activityInfos = null;
            int length = jsonArray.length();
            // A present array replaces the initial list, so list order follows array order, and an
            // empty array gives an empty list.
            info.activityInfo = new ArrayList<ActivityInfo>();
            for (int i = 0; i < length; i++) {
                obj = jsonArray.optJSONObject(i);
                activityInfos = ActivityInfo.getInfo().create(obj);
                info.activityInfo.add(activityInfos);
            }
        }

        JSONArray js = object.optJSONArray("coupons");
        if (js != null) {
            obj = null;
            CouponsInfo couponsInfo = null;
            int length = js.length();
            info.coupons = new ArrayList<CouponsInfo>();
            for (int i = 0; i < length; i++) {
                obj = js.optJSONObject(i);
                couponsInfo = CouponsInfo.getInfo().create(obj);
                info.coupons.add(couponsInfo);
            }
        }

        JSONArray jsonArr = object.optJSONArray("products");
        if (jsonArr != null) {
            obj = null;
            OrderProduct orderProduct = null;
            int length = jsonArr.length();
            info.products = new ArrayList<OrderProduct>();
            for (int i = 0; i < length; i++) {
                obj = jsonArr.optJSONObject(i);
                // OrderProduct here is the top-level Gson-backed class, not the nested type inside
                // OrderLadies.
                orderProduct = OrderProduct.getInfo().create(obj);
                info.products.add(orderProduct);
            }
        }
        return info;
    }
}
