/*
 * Maps a points-activity JSON object into a new PointInfo through create. getInfo lazily makes the
 * shared instance on which create is called, and create never reads or changes that instance's
 * fields.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointInfo extends Entity implements Entity.Builder<PointInfo> {
	
	private static PointInfo info;
	
	public PointInfo(){
		
	}
	
	//获取实例
	public static Builder<PointInfo> getInfo(){
		if(null == info){
			info = new PointInfo();
		}
		return info;
	}
	
	public int id;//积分唯一标示
	public String name; //活动名称
	public int type; //类型
	public String beginTime;//开始时间
	public String endTime;//结束时间
	public double price; //积分兑换比例
	@Override
	public PointInfo create(JSONObject json){
		PointInfo pointInfo = new PointInfo();
		pointInfo.id = json.optInt("id");
		pointInfo.name = json.optString("name");
		pointInfo.type = json.optInt("type");
		pointInfo.beginTime = json.optString("beginTime");
		pointInfo.endTime = json.optString("endTime");
		// A missing or non-numeric "price" becomes NaN rather than 0, unlike the integer fields,
		// which fall back to 0.
		pointInfo.price = json.optDouble("price");
		return pointInfo;
		
	}

}
