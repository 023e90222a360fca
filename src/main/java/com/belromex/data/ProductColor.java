/*
 * Parses a color option (description, value and numeric key) into a new object through create.
 * getInfo lazily makes the public shared instance on which create is called.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductColor extends Entity implements Entity.Builder<ProductColor> {
	public ProductColor(){}
	
	public static ProductColor info;
	
	public static Builder<ProductColor> getInfo(){
		if(null == info){
			info = new ProductColor();
		}
		return info;
	}
	
	/**
	 * Both strings start as "", and create also stores "" for a missing key, so neither is null
	 * after create. A missing key leaves key at 0.
	 */
	public String description  = "";
	public String value  = "";
	public long key;
	
	@Override
	public ProductColor create(JSONObject json){
		ProductColor productColor = new ProductColor();
		productColor.description = json.optString("description");
		productColor.value = json.optString("value");
		productColor.key = json.optLong("key");
		return productColor;
	}

}
