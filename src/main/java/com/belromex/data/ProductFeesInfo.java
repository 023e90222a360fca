/*
 * Carries the freight and price figures for a product, plus stock, a buyable flag and a name, all
 * parsed by Gson in create. getInfo lazily supplies the shared instance used to call create.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductFeesInfo extends Entity implements Entity.Builder<ProductFeesInfo> {
	
	private static ProductFeesInfo info;
	
	public ProductFeesInfo(){}
	
	public static Builder<ProductFeesInfo> getInfo(){
		if(null == info){
			info = new ProductFeesInfo();
		}
		return info;
	}
	
	public double addWeightAmount;
	public double amount;
	public double price;
	public double freight; 
	public double freeWeight; //免邮重量
	public int stock;
	/**
	 * A boolean, read through isBuy. Gson accepts JSON true/false and the strings "true"/"false",
	 * but a number such as 1 makes it throw.
	 */
	public boolean buy;
	public String name;
	
	public boolean isBuy() {
		return buy;
	}
	
	@Override
	public ProductFeesInfo create(JSONObject json) {
		ProductFeesInfo productFeesInfo = new ProductFeesInfo();
		productFeesInfo = new Gson().fromJson(json.toString(), ProductFeesInfo.class);
		return productFeesInfo;
	}


}
