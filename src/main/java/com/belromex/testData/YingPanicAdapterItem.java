/*
 * Item entity whose create serializes the JSONObject back to text and lets Gson fill a new
 * instance by matching JSON keys to field names exactly.
 */
package com.belromex.testData;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 描述抢购数据实体
 */


public class YingPanicAdapterItem extends Entity implements Entity.Builder<YingPanicAdapterItem> {
    public long id;

    public long scheduleId;//抢购场次id

    public long itemId;//商品id

    public long sellerAccountId;//商家id

    public String sellerAccountName;//分销商名字

    public double lowPrice;//一口价

    public String salePercent;//机率

    public boolean freePost;//包邮

    public double highPrice;//最高价

    public double itemPrice;//原价

    public String title;//标题

    public String itemName;//名字

    public String imageKey;//屏幕截图

    public  String imageKeyApp;

    public int soldNum;//已抢

    public String startTime;//时间

    public String createdAt;

    public String endTime;

    public int status;

    public int type;

    public int stockNum;

    public int markStatus;

    public int sequence;

    public int favoritesNum;//收藏

    public double activityPrice;//活动价格

    public double activityHighPrice;//活动最高价格

    public double activityLowPrice;//活动最低场次

    public boolean isover;

    public boolean collection;

    public boolean isCollection = false;//是否添加到收藏夹

    /**
     * Shared builder returned by getInfo; because it is static, Gson leaves it out of the mapping.
     */
    private static YingPanicAdapterItem yingPanicAdapterItem;
    public static Entity.Builder<YingPanicAdapterItem> getInfo() {
        if (yingPanicAdapterItem == null)
            yingPanicAdapterItem = new YingPanicAdapterItem();
        return yingPanicAdapterItem;
    }

    @Override
    public YingPanicAdapterItem create(JSONObject object) {
        YingPanicAdapterItem yingPanicAdapterItem = new YingPanicAdapterItem();
        Gson gson = new Gson();
        // Keys absent from the JSON keep the defaults from the no-argument constructor, such as
        // isCollection false; a value that does not fit the field type, like text "abc" for
        // soldNum, makes fromJson throw.
        return gson.fromJson(object.toString(),YingPanicAdapterItem.class);
    }
}
