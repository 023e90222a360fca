/*
 * Holds one string key and its GoodDetailData.SkuMapItem value as a single object; both stay null
 * until their setters run.
 */
package com.belromex.inlife.model;

public class SkuMapModel {
    private String mapKey;
    private GoodDetailData.SkuMapItem mapValue;

    public String getMapKey() {
        return mapKey;
    }

    public GoodDetailData.SkuMapItem getMapValue() {
        return mapValue;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public void setMapValue(GoodDetailData.SkuMapItem mapValue) {
        this.mapValue = mapValue;
    }
}
