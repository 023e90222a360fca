/*
 * Wraps the regions where a product is sold; create turns the JSONObject into text and lets Gson
 * build a new instance, parsing each entry as a ProductRegion along with its child regions.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

// 商品销售区域
public class ProductRegionInfo extends Entity implements Entity.Builder<ProductRegionInfo> {
	private static ProductRegionInfo info;
	public static Builder<ProductRegionInfo> getInfo() {
		if(info==null)
		{
			info=new ProductRegionInfo();
		}
		return info;
	}
	
	@Override
	public ProductRegionInfo create(JSONObject obj) {
		
		ProductRegionInfo info = new ProductRegionInfo();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), ProductRegionInfo.class);
		return info;
	}
	
	/**
	 * 销售区域
	 */
	public ArrayList<ProductRegion> saleRegions = new ArrayList<ProductRegion>();
	
}
