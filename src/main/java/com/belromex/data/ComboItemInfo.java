package com.belromex.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A combo product with its SKUs, as the combo SKU request answers ("comboItem").
 */
public class ComboItemInfo implements Serializable {
    public String id;
    public String itemName;
    public String iconImageKey;
    public HashMap<String, Sku> skuMap = new HashMap<>();
}
