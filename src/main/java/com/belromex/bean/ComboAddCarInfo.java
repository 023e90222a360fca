package com.belromex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body of the combo add-to-cart request (trade/cart/cart/combo): the seller, how many combos and
 * the products chosen.
 */
public class ComboAddCarInfo implements Serializable {
    public String sellerAccountId;
    public String number;
    public ArrayList<CartComboInfo> cartCombos = new ArrayList<>();
}
