/*
 * Serializable bean pairing a SKU id with one meta property, given by id and name, and that
 * property's value. All four fields are plain strings with no defaults, so each getter returns
 * null until its setter runs.
 */
package com.belromex.inlife.model;

import java.io.Serializable;

public class SkuCombStockModel implements Serializable {
    private String skuId;
    private String skuMetaPropertyId;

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

    /**
     * These fields sit below the getters, but declaration order has no effect on behavior.
     */
    private String skuMetaPropertyName;
    private String value;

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
