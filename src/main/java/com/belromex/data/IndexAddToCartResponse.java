package com.belromex.data;

/**
 * Answer of adding one item to the cart by its id (trade/cart/cart/add/{itemId}): whether it was
 * added and, when not, the message to show.
 */
public class IndexAddToCartResponse {

    public boolean success;
    public String msg;

    public boolean isSuccess() {
        return success;
    }
}
