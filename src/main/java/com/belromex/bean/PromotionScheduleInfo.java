/*
 * Reads only the "startTime" value of a schedule JSON object into a PromotionScheduleInfo, through
 * the same lazily created static builder used by the other beans.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PromotionScheduleInfo extends Entity implements Entity.Builder<PromotionScheduleInfo> {

	private static PromotionScheduleInfo promotionScheduleInfo;
	public long  startTime = 0;

	public static Builder<PromotionScheduleInfo> getInfo(){
		if (promotionScheduleInfo == null) {
			promotionScheduleInfo = new PromotionScheduleInfo();
		}
		return promotionScheduleInfo;
	}
	@Override
	public PromotionScheduleInfo create(JSONObject itemInfo) {
		PromotionScheduleInfo scheduleInfo = new PromotionScheduleInfo();
		// When the key is absent, startTime keeps its initial 0.
		if (itemInfo.has("startTime")) {
			scheduleInfo.startTime = itemInfo.optLong("startTime");
		}
		return scheduleInfo;
	}

}
