/*
 * Serializable holder pairing a SKU id with one of its properties, given by id, name and value.
 * The getters and setters do no checks, so any field may be null.
 */
package com.belromex.inlife.bean;

import java.io.Serializable;

/**
 * Every field is a String, which lets the whole object take part in Java serialization with no
 * extra work.
 */
public class SkuCombStockModel implements Serializable {
    private String skuId;
    private String skuMetaPropertyId;
    private String skuMetaPropertyName;

    private String value;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuMetaPropertyId() {
        return skuMetaPropertyId;
    }

    public String getSkuMetaPropertyName() {
        return skuMetaPropertyName;
    }

    public String getValue() {
        return value;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuMetaPropertyId(String skuMetaPropertyId) {
        this.skuMetaPropertyId = skuMetaPropertyId;
    }

    public void setSkuMetaPropertyName(String skuMetaPropertyName) {
        this.skuMetaPropertyName = skuMetaPropertyName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
