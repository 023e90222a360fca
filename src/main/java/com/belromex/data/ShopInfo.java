/*
 * Holds one shop's row for the t_shop table together with its products, activities and coupons,
 * and builds that tree from a JSON object. create reads the scalar keys with org.json opt getters.
 * It then passes each element of the three arrays to the shared builder of ProductInfo,
 * ActivityInfo or CouponsInfo, so those classes parse the nested objects. getInfo hands out one
 * lazily made instance that serves only as the builder, and each create call returns a fresh
 * ShopInfo.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 店铺的信息
 */
@Table(name = "t_shop")
public class ShopInfo extends Entity implements Entity.Builder<ShopInfo> {
    /**
     * Shared builder returned by getInfo; it holds no parsed data.
     */
    private static ShopInfo shop;
    /**
     * Marked as the auto-increment key of t_shop; create still sets it from the JSON "id", which
     * reads as 0 when the key is absent.
     */
    @Id(autoIncrement = true)
    public int id;//店铺id
    public String name;//店铺名称
    public int coupon;//优惠券id

    public String logo;//店铺logo

    public long sellerAccountId;//卖家账号id
    public ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
    public ArrayList<ActivityInfo> activityInfo = new ArrayList<ActivityInfo>();
    public ArrayList<CouponsInfo> coupons = new ArrayList<CouponsInfo>();

    public static Builder<ShopInfo> getInfo() {
        if (shop == null) {
            shop = new ShopInfo();
        }
        return shop;
    }

    @Override
    public ShopInfo create(JSONObject object) {

        ShopInfo info = new ShopInfo();
        info.id = object.optInt("id");
        info.name = object.optString("name");
        info.coupon = object.optInt("coupon");
        info.logo = object.optString("logo");
        info.products = new ArrayList<ProductInfo>();
        JSONArray array = object.optJSONArray("products");
        if (array != null) {
            int section = array.length();
            info.products = new ArrayList<ProductInfo>();
            for (int i = 0; i < section; i++) {
                JSONObject obj = array.optJSONObject(i);
                info.products.add(ProductInfo.getInfo().create(obj));
            }
        }
        array = object.optJSONArray("activityInfo");
        if (array != null) {
            int section = array.length();
            info.activityInfo = new ArrayList<ActivityInfo>();
            for (int i = 0; i < section; i++) {
                JSONObject obj = array.optJSONObject(i);
                info.activityInfo.add(ActivityInfo.getInfo().create(obj));
            }
        }

        array = object.optJSONArray("coupons");
        if (array != null) {
            int section = array.length();
            info.coupons = new ArrayList<CouponsInfo>();
            for (int i = 0; i < section; i++) {
                JSONObject obj = array.optJSONObject(i);
                info.coupons.add(CouponsInfo.getInfo().create(obj));
            }
        }

        return info;
    }


}
