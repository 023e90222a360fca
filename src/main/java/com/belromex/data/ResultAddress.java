/*
 * Outcome of an address request: a result flag, an error text and the shipping address object, all
 * filled by Gson into a new instance on each create call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ResultAddress extends Entity implements Entity.Builder<ResultAddress>{
	private static ResultAddress info;
	public static Builder<ResultAddress> getInfo() {
		if(info==null)
		{
			info=new ResultAddress();
		}
		return info;
	}
	
	@Override
	public ResultAddress create(JSONObject obj) {
		
		ResultAddress info = new ResultAddress();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), ResultAddress.class);
		return info;
	}
	
	/**
	 * 结果
	 */
	public boolean result;
	/**
	 * 错误
	 */
	public String error;
	
	/**
	 * 收货地址
	 */
	public AddressInfo address;

}
