/*
 * Plain holder for a review, with no JSON parsing: item, sku and order identifiers, text, four
 * star levels, an item name and a picture list, each starting as empty or 0 rather than null.
 */
package com.belromex.bean;

import java.util.ArrayList;

public class CommentInfo {
    public String itemId = "";//商品id
    public String skuId = "";//商品skuid

    public String orderNo = "";//订单号
    public String orderItemId = "";//订单商品id

    public String content = "";//评论内容
    public int comprehensiveLevel = 0;//综合评价星级
    public int matchLevel = 0;//商品相符评价星级
    public int deliveryLevel = 0;//配送速度评价星级
    public int serviceLevel = 0;//客服服务态度评价星级

    public String itemName = "";//商品名称

    public ArrayList<String> pictures = new ArrayList<>();

}
