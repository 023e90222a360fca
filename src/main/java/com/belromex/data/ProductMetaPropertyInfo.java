/*
 * A product property with a name, image key, sort order and list of values, read from JSON by
 * Gson. The shared instance from getInfo acts only as a builder; create turns the JSONObject back
 * into text and lets Gson fill a new object, nested values included.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

// 商品属性
public class ProductMetaPropertyInfo extends Entity implements Entity.Builder<ProductMetaPropertyInfo> {
	/**
	 * 商品主key
	 */
	public String id;
	
	/**
	 * 属性名称
	 */
	public String name;
	
	/**
	 * 商品属性值的对应图片key值
	 */
	public String imageKey;
	/**
	 * 排序
	 */
	public int sequence;
	
	/**
	 * 商品属性值列表
	 */
	public ArrayList<ProductMetaProperty> itemPropertyList= new ArrayList<ProductMetaProperty>();
	
	private static ProductMetaPropertyInfo info;
	public static Builder<ProductMetaPropertyInfo> getInfo() {
		if(info==null)
		{
			info=new ProductMetaPropertyInfo();
		}
		return info;
	}
	
	@Override
	public ProductMetaPropertyInfo create(JSONObject obj) {
		
		ProductMetaPropertyInfo info = new ProductMetaPropertyInfo();
		Gson gson = new Gson();
		// Gson runs the no-argument constructor, so itemPropertyList stays an empty list when the
		// JSON has no such key.
		info = gson.fromJson(obj.toString(), ProductMetaPropertyInfo.class);
		return info;
	}
}
