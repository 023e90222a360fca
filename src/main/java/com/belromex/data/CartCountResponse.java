package com.belromex.data;

/**
 * Answer of the cart count request (trade/cart/cart/counts): how many goods the signed-in buyer's
 * cart holds. The home tab, the supermarket page and the product detail show it on their cart
 * badges.
 */
public class CartCountResponse {

    public int number;

    public int getNumber() {
        return number;
    }
}
