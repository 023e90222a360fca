/*
 * Wraps a list of comment entries parsed in one step by Gson, which builds each
 * OrderSeeEvaluatItem of the commentList array by matching field names. getInfo returns one lazily
 * created shared builder, and the empty-list initializer stays when commentList is absent.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderSeeEvaluateInfo extends Entity implements Entity.Builder<OrderSeeEvaluateInfo>{
	public ArrayList<OrderSeeEvaluatItem> commentList = new ArrayList<OrderSeeEvaluatItem>();
		
	private static OrderSeeEvaluateInfo info;
    public static Builder<OrderSeeEvaluateInfo> getInfo() {
        if (info == null) {
        	info = new OrderSeeEvaluateInfo();
        }
        return info;
    }
   
	@Override
	public OrderSeeEvaluateInfo create(JSONObject json) {
		OrderSeeEvaluateInfo info = new OrderSeeEvaluateInfo();
		return (new Gson()).fromJson(json.toString(),OrderSeeEvaluateInfo.class);
	}

}
