/*
 * Immutable address snapshot: address text, a POI name and boxed longitude and latitude, which may
 * be null because they are Double.
 */
package com.belromex.inlife.model;

public class UpdataAddress {
    public final String takeAddress;
    public final String poiName;
    public final Double longitude;
    public final Double latitude;

    public UpdataAddress(String takeAddress, String poiName, Double longitude, Double latitude) {
        this.takeAddress = takeAddress;
        this.poiName = poiName;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
