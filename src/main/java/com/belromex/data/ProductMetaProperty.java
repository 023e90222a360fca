/*
 * One value of a product property, with its ids, value text and sort order, mapped from JSON by
 * Gson. getInfo hands out one lazily created builder shared by all callers, and every create call
 * returns a separate instance.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductMetaProperty extends Entity implements Entity.Builder<ProductMetaProperty>{
	private static ProductMetaProperty info;
	public static Builder<ProductMetaProperty> getInfo() {
		if(info==null)
		{
			info=new ProductMetaProperty();
		}
		return info;
	}
	
	@Override
	public ProductMetaProperty create(JSONObject obj) {
		
		ProductMetaProperty info = new ProductMetaProperty();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), ProductMetaProperty.class);
		return info;
	}
	/**
	 * 主key
	 */
	public long id;
	
	/**
	 * 商品属性关联id
	 */
	public long itemMetaPropertyId;
	
	
	/**
	 * 属性值
	 */
	public String value;
	
	/**
	 * 排序
	 */
	public int sequence;
	
	

}
