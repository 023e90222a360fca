package com.belromex.bean;

import java.io.Serializable;

/**
 * One product of a combo put into the cart: the chosen SKU and its combo price.
 */
public class CartComboInfo implements Serializable {
    public String itemSkuId;
    public String comboId;
    public double comboPrice;
}
