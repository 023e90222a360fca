/*
 * Parses one cart line from JSON, including any money-off entries and, for combo lines, the nested
 * combo lines, which are parsed recursively by this same method. create does not read many fields:
 * edNum, activeMessage, activeId, unActiveMessage, isDisplay and the other display flags keep
 * their initial values, with comboNumber at -1. getInfo returns a lazily built shared instance
 * used as the factory.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartListInfo extends Entity implements Entity.Builder<CartListInfo> {


    private static CartListInfo cartLineListInfo = null;


    /**
     * 单例模式
     */
    public static Builder<CartListInfo> getInfo() {
        if (cartLineListInfo == null) {
            cartLineListInfo = new CartListInfo();
        }
        return cartLineListInfo;
    }


    /**
     * This is a boxed Long, but create always assigns it by autoboxing optLong, so a parsed line
     * holds 0 rather than null when the key is missing.
     */
    public Long itemId;//商品ID
    public long id;//购物车ID
    public long cartLineId;
    public long itemSkuId;
    public int number;
    public long skuId;
    public String itemImageKey;
    public String itemName;
    public double marketPrice;
    public boolean invalid;
    public double price;
    public int type;
    public double amount;   //订单总金额
    public double onSalePrice; //活动金额
    public  double totalSalePrice;//交易总金额
    public  double discountPrice;//优惠总金额
    /**
     * Declared volatile, so a write from one thread is visible to reads on other threads.
     */
    public volatile String edNum;//配货数量
    public String imgUrl;//商品图片
    public  String skuCode;//商品编码
    public  String propertyNames;//商品属性
    public  int stockNum;
    public  int limitingNumber;//限购数量
    public boolean isFavorite;//是否收藏过商品
    public String errorMsg;//错误信息
    public boolean isDisplay;//没有活动
    public String unActiveMessage;//不参加活动的提示
    /**
     * Starts at -1, and create does not change it.
     */
    public int comboNumber = -1;
    /**
     * Filled only for type 1 lines, and each entry is itself a fully parsed CartListInfo.
     */
    public ArrayList<CartListInfo> comboVOListInfos = new ArrayList<>();
    public ArrayList<MoneyOffListInfo> moneyOffListInfos = new ArrayList<>();
    public String activeMessage;
    public long activeId;
    public boolean isFullDisplay;
    public boolean isBigDisCount;
    public boolean isComboDisplay;
    public boolean isBottomLine;
    public boolean isChecked=false;
    public boolean editable=false;



    @Override
    public CartListInfo create(JSONObject jo) {
        CartListInfo info = new CartListInfo();
        info.id = jo.optLong("id");
        info.itemId = jo.optLong("itemId");
        info.itemSkuId = jo.optLong("itemSkuId");
        info.cartLineId = jo.optLong("cartLineId");
        info.number = jo.optInt("number");
        info.itemImageKey = jo.optString("itemImageKey");
        info.itemName = jo.optString("itemName");
        info.marketPrice = jo.optDouble("marketPrice");
        info.invalid = jo.optBoolean("invalid");
        info.amount = jo.optDouble("amount");
        info.onSalePrice = jo.optDouble("onSalePrice");
        info.totalSalePrice = jo.optDouble("totalSalePrice");
        info.discountPrice = jo.optDouble("discountPrice");
        info.imgUrl = jo.optString("imgUrl");
        info.skuCode = jo.optString("skuCode");
        info.propertyNames = jo.optString("propertyNames");
        info.stockNum = jo.optInt("stockNum");
        info.isFavorite = jo.optBoolean("isFavorite");
        info.price = jo.optDouble("price");
        info.errorMsg = jo.optString("errorMsg");
        info.limitingNumber = jo.optInt("limitingNumber");
        info.type = jo.optInt("type");
        info.isChecked=false;
        // skuId is copied from itemSkuId: itemSkuId 42 gives skuId 42, and when itemSkuId is 0,
        // skuId keeps its default of 0.
        if(0!=info.itemSkuId){
            info.skuId=info.itemSkuId;
        }
        // Only type 1 lines read comboVOList. For example, {"type":1,"comboVOList":[{},{}]} gives
        // two nested lines, while the same array on a type 0 line is ignored. Nested lines go
        // through this same method, so their own moneyOffList is read too.
        if (info.type == 1) {
            JSONArray comboVOList = jo.optJSONArray("comboVOList");
            if (comboVOList != null) {
                for (int i = 0; i < comboVOList.length(); i++) {
                    JSONObject comboVO = comboVOList.optJSONObject(i);
                    info.comboVOListInfos.add(new CartListInfo().create(comboVO));
                }
            }
        }
        // Read for every type, with each entry parsed by MoneyOffListInfo.create in array order.
        JSONArray moneyoffList=jo.optJSONArray("moneyOffList");
        if (moneyoffList!=null){
            if (moneyoffList.length()>0){
                for (int o=0;o<moneyoffList.length();o++){
                    JSONObject moneyOff=moneyoffList.optJSONObject(o);
                    info.moneyOffListInfos.add(new MoneyOffListInfo().create(moneyOff));
                }
            }
        }
        return info;
    }
}
