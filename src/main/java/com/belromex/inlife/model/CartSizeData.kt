package com.belromex.inlife.model

/**
 * Answer of ylf/trade/cart/size: how many goods the cart holds at one shop (the cart badge).
 */
class CartSizeData {
    var size: Int = 0
}
