/*
 * Copies one schedule-group JSON object into a PromotionScheduleGroupListInfo, with ids and text
 * values as strings and timestamps as longs. getInfo's lazily created static instance is just the
 * builder, and create returns a new object on each call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PromotionScheduleGroupListInfo extends Entity implements Entity.Builder<PromotionScheduleGroupListInfo> {
	private static PromotionScheduleGroupListInfo promotionScheduleGroupListInfo;
	
	public long createdAt;
	public long updatedAt;
	public Long id;
	public String status;
	public String name;
	public String scheduleId;
	public String promotionId;
	public String sequence;
	public String specialId;
	
	
	public static Builder<PromotionScheduleGroupListInfo> getInfo(){
		if (promotionScheduleGroupListInfo == null) {
			promotionScheduleGroupListInfo = new PromotionScheduleGroupListInfo();
		}
		return promotionScheduleGroupListInfo;
	}
	
	@Override
	public PromotionScheduleGroupListInfo create(JSONObject itemInfo) {
		PromotionScheduleGroupListInfo scheduleGroupListInfo = new PromotionScheduleGroupListInfo();
		// id is a boxed Long, but create always sets it from optLong, so it is never null
		// afterwards and a missing id gives 0.
		scheduleGroupListInfo.id = itemInfo.optLong("id");
		scheduleGroupListInfo.promotionId = itemInfo.optString("promotionId");
		scheduleGroupListInfo.scheduleId = itemInfo.optString("scheduleId");
		scheduleGroupListInfo.specialId = itemInfo.optString("specialId");
		scheduleGroupListInfo.name = itemInfo.optString("name");
		scheduleGroupListInfo.status = itemInfo.optString("status");
		// sequence is kept as text rather than a number, so a missing value gives "".
		scheduleGroupListInfo.sequence = itemInfo.optString("sequence");//排序
		// createdAt and updatedAt fall back to 0 when absent.
		scheduleGroupListInfo.createdAt = itemInfo.optLong("createdAt");
		scheduleGroupListInfo.updatedAt = itemInfo.optLong("updatedAt");
		return scheduleGroupListInfo;
	}

}
