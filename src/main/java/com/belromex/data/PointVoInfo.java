/*
 * Parses the points-usage answer: total points, points usable this time, the amount after using
 * them, a success flag and an error message. getInfo lazily supplies the shared instance used to
 * call create.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointVoInfo extends Entity implements Entity.Builder<PointVoInfo> {
	
	private static PointVoInfo info;
	
	public PointVoInfo(){}
	
	public static Builder<PointVoInfo> getInfo(){
		if(null == info){
			info = new PointVoInfo();
		}
		return info;
	}
	
	public int points;//总积分 
	public int thisEnable;//本次可使用积分
	public double exchangeAmount; //使用积分后金额
	public String errorMsg; //错误提示信息
	public boolean success; 
	@Override
	public PointVoInfo create(JSONObject json) {
		PointVoInfo pointVoInfo = new PointVoInfo();
		// A null json gives an object left entirely at its defaults: zeros, success false and
		// errorMsg null.
		if(null != json){
			pointVoInfo.points = json.optInt("points");
			pointVoInfo.thisEnable = json.optInt("thisEnable");
			pointVoInfo.exchangeAmount = json.optDouble("exchangeAmount");
			pointVoInfo.success = json.optBoolean("success");
			// The null fallback keeps errorMsg null when the key is absent, so callers can test
			// for null instead of "".
			pointVoInfo.errorMsg = json.optString("errorMsg", null);
		}
		return pointVoInfo;
	}

}
