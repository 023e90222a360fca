/*
 * Turns one coupon JSON object into a CouponDao. getDao lazily makes a shared instance that serves
 * only as the builder, and each create call returns a fresh object.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 优惠券信息
 */
public class CouponDao extends Entity implements Entity.Builder<CouponDao> {
    private static CouponDao couponDao;
    public int id;//优惠券id
    public String intro;//优惠券简介
    public String invalidTime;//失效时间
    public String price;//优惠券价格
    public int shopId;//商户id
    public int status;//优惠券状态
    public String title;//优惠券名称

    /**
     * The shared instance is made on the first call. create never reads or writes it, so it holds
     * no coupon data.
     */
    public static Builder<CouponDao> getDao() {
        if (couponDao == null) {
            couponDao = new CouponDao();
        }
        return couponDao;
    }

    @Override
    public CouponDao create(JSONObject jsonObject) {
        CouponDao couponDao = new CouponDao();
        // Missing keys fall back to org.json defaults: 0 for the int fields and an empty string
        // for the text fields, so a price of "" means it was absent.
        couponDao.id = jsonObject.optInt("id");
        couponDao.intro = jsonObject.optString("intro");
        couponDao.invalidTime = jsonObject.optString("invalidTime");
        couponDao.price = jsonObject.optString("price");
        couponDao.shopId = jsonObject.optInt("shopId");
        couponDao.status = jsonObject.optInt("status");
        couponDao.title = jsonObject.optString("title");
        return couponDao;
    }
}
