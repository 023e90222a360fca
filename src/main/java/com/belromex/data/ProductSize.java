/*
 * A size option with display text and a numeric key, parsed by hand: create reads "value" and
 * "key", which fall back to an empty string and 0 when absent.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductSize extends Entity implements Entity.Builder<ProductSize>{
	public String value="";
	// id或key，成交详情返回的key
	public long key;
	public static ProductSize info;
	public static Builder<ProductSize> getInfo() {
		if(info==null){
			info=new ProductSize();
		}
		return info;
	}
	@Override
	public ProductSize create(JSONObject obj) {
		ProductSize info=new ProductSize();
			info.value=obj.optString("value");
			info.key=obj.optLong("key");
		return info;
	}

}
