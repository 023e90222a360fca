/*
 * Converts points between the map library's LatLng and the search library's LatLonPoint by copying
 * latitude and longitude; a null input gives null.
 */
package com.belromex.tools;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts points between the AMap map and search libraries.
 */
public class AMapUtil {

    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return latLng == null ? null : new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
