/*
 * Builds a PointsResultInfo from a response object by handing its "pointsAccount" and "page"
 * sub-objects to the PointsAccountInfo and PointPage builders. The static instance from getInfo is
 * only a factory; each create call returns a new result.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointsResultInfo extends Entity<PointsResultInfo> implements
		Entity.Builder<PointsResultInfo> {
	private static PointsResultInfo pointsResultInfo;
	public PointsAccountInfo pointsAccountInfo;
	public PointPage pointPage;

	public static Builder<PointsResultInfo> getInfo() {
		if (pointsResultInfo == null) {
			pointsResultInfo = new PointsResultInfo();
		}
		return pointsResultInfo;
	}

	@Override
	public PointsResultInfo create(JSONObject resultObject) {
		PointsResultInfo resultInfo = new PointsResultInfo();
		
		// optJSONObject returns null when the key is absent or its value is not an object.
		JSONObject pointsAccountObject = resultObject.optJSONObject("pointsAccount");
		resultInfo.pointsAccountInfo = PointsAccountInfo.getInfo().create(pointsAccountObject);
		
		JSONObject pointPageOjbect = resultObject.optJSONObject("page");
		resultInfo.pointPage = PointPage.getInfo().create(pointPageOjbect);
		return resultInfo;
	}

}
