package com.belromex.data;

/**
 * 加入购物车（按商品）的结果: success, or the reason in msg.
 */
public class IndexAddToCartResponse {

    public boolean success;
    public String msg;
}
