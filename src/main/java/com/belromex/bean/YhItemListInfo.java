/*
 * Parses one promotion item: id, name, image key, sale price and market price. Both prices use
 * optDouble, so an absent price becomes NaN rather than 0.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 优惠活动实体类
 */

public class YhItemListInfo extends Entity<YhItemListInfo> implements
        Entity.Builder<YhItemListInfo> {
    private static YhItemListInfo yhItemListInfo;
    //商品名称
    public String name;
    //商品图片
    public String iconImageKey;
    //商品id
    public Long id;
    //商品价格
    public double salePrice;
    //商品原价
    public double marketPrice;
    //1 限时   2 团购   3 套餐   4 标签    5 为半月   6 长裙   7 连衣裙   8 上衣  9广告
    public int toggle;

    /**
     * Shared builder instance, created on the first call.
     */
    public static Builder<YhItemListInfo> getInfo() {
        if (yhItemListInfo == null) {
            yhItemListInfo = new YhItemListInfo();
        }
        return yhItemListInfo;
    }

    @Override
    public YhItemListInfo create(JSONObject json) {
        YhItemListInfo yhItemListInfo = new YhItemListInfo();
        // id is a Long boxed from optLong, so a missing id reads as 0 and is never null.
        yhItemListInfo.id = json.optLong("id");
        yhItemListInfo.name = json.optString("name");
        yhItemListInfo.iconImageKey = json.optString("iconImageKey");
        yhItemListInfo.salePrice = json.optDouble("salePrice");
        yhItemListInfo.marketPrice = json.optDouble("marketPrice");
        return yhItemListInfo;
    }
}
