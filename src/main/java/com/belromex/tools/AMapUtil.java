package com.belromex.tools;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts between the map SDK's point (LatLng) and the search SDK's point (LatLonPoint).
 */
public class AMapUtil {

	public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
