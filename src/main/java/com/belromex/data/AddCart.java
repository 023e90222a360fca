/*
 * Pairs one SKU id with a quantity for adding to the cart.
 */
package com.belromex.data;

/**
 * 加入购物车的商品
 */
public class AddCart {

    public long itemSkuId;
    public int number;

    public AddCart(long itemSkuId,int number) {
        this.itemSkuId = itemSkuId;
        this.number = number;
    }

    public AddCart(){

    }

}
