/*
 * Holds a deal entry with an id and a name; the lazily made shared instance from getInfo serves
 * only as a builder, and create has Gson map each JSONObject onto a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductLimitDeal extends Entity implements Entity.Builder<ProductLimitDeal> {
	private static ProductLimitDeal info;
	public long id;
	public String name;
	public static Builder<ProductLimitDeal> getInfo() {
		if (info == null){
			info = new ProductLimitDeal();
		}
		return info;
	}
	
	@Override
	public ProductLimitDeal create(JSONObject obj) {
		
		ProductLimitDeal info = new ProductLimitDeal();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), ProductLimitDeal.class);
		return info;
	}

}
