/*
 * Holds order counts per status plus points, red bag and coupon totals, parsed by Gson from a JSON
 * object.
 */
package com.belromex.data.model;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 商品订单各状态统计信息
 */
public class MyOrderCountsInfo extends Entity implements Entity.Builder<MyOrderCountsInfo> {

	private static MyOrderCountsInfo info;

	public static Entity.Builder<MyOrderCountsInfo> getInfo(){
		if (info == null){
			info = new MyOrderCountsInfo();
		}
		return info;
	}

	public boolean success;
	public int orderStatus_0;	// 待付款
	public int orderStatus_1;	// 待发货
	public int orderStatus_2;	// 待收货
	public int orderStatus_3;	// 已完成
	public int orderStatus_4;	// 已取消
	public int orderStatus_5;	// 待确认
	public int refundCount;		// 退款
	public int commentStatusNo;	// 待评论
	public long pointsCount;	// 积分
	public int redBagCount;		// 红包
	public int couponCount;		// 优惠劵

	@Override
	public MyOrderCountsInfo create(JSONObject json) {
		// Besides returning the parsed object, this replaces the shared instance, so later getInfo
		// calls return the latest result, which still acts as a builder. Gson skips static fields,
		// so parsing never touches info itself.
		return info = (new Gson()).fromJson(json.toString(), MyOrderCountsInfo.class);
	}

}
