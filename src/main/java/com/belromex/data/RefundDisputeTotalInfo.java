/*
 * Totals for a refund dispute: a message plus combined shipping and compensation amounts as
 * doubles, mapped from JSON by Gson into a new instance.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundDisputeTotalInfo extends Entity implements Entity.Builder<RefundDisputeTotalInfo>{
	/**
	 * 信息
	 */
	public String info; 
	/**
	 * 共计运费
	 */
	public double totalDelivery; 
	/**
	 * 共计赔偿
	 */
	public double itemDisputeTotal;
	
	
	/**
	 * Stored under a different name from the String field info, since a second member named info
	 * would clash with it.
	 */
	private static RefundDisputeTotalInfo refundDisputeTotalInfo;
	public static Builder<RefundDisputeTotalInfo> getInfo() {
		if(refundDisputeTotalInfo==null){
			refundDisputeTotalInfo=new RefundDisputeTotalInfo();
		}
		return refundDisputeTotalInfo;
	}

	@Override
	public RefundDisputeTotalInfo create(JSONObject obj) {
		
		RefundDisputeTotalInfo info = new RefundDisputeTotalInfo();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), RefundDisputeTotalInfo.class);
		return info;
	}

}
