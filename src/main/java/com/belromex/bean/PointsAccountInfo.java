/*
 * Parses a points-account JSON object into a PointsAccountInfo. getInfo lazily makes one shared
 * instance that serves only as the factory, and create returns a fresh object on each call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointsAccountInfo extends Entity<PointsAccountInfo> implements Entity.Builder<PointsAccountInfo>{
	private static PointsAccountInfo pointsAccountInfo;
	public String enablePoints = "";
	
	public static Builder<PointsAccountInfo> getInfo(){
		if (pointsAccountInfo == null) {
			pointsAccountInfo = new PointsAccountInfo();
		}
		return pointsAccountInfo;
	}

	@Override
	public PointsAccountInfo create(JSONObject info) {
		PointsAccountInfo pointsAccountInfo = new PointsAccountInfo();
		// optString yields "" when the key is absent, which matches the field's default.
		pointsAccountInfo.enablePoints = info.optString("enablePoints");
		return pointsAccountInfo;
	}
}
