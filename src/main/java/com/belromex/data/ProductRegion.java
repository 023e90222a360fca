/*
 * A sales region node parsed by Gson: code, parent code, level, type, status, timestamps and a
 * nested list of child regions of the same class, so one parse yields a whole subtree.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductRegion extends Entity implements Entity.Builder<ProductRegion> {
	private static ProductRegion info;
	public static Builder<ProductRegion> getInfo() {
		if(info==null)
		{
			info=new ProductRegion();
		}
		return info;
	}
	
	@Override
	public ProductRegion create(JSONObject obj) {
		
		ProductRegion info = new ProductRegion();
		Gson gson = new Gson();
		// Gson fills child regions recursively; name and regions keep their empty defaults when
		// their keys are missing.
		info = gson.fromJson(obj.toString(), ProductRegion.class);
		return info;
	}
	/**
	 * 主key
	 */
	public long id;
	
	/**
	 * 父级code
	 */
	public String parentCode;
	
	
	/**
	 * 等级 1：国家
2：地区
3：省份
4：城市
5：街道
	 */
	public int regionLevel;
	
	
	/**
	 * 名称
	 */
	public String name="";
	
	
	/**
	 * 区域类型
	 */
	public String type;
	/**
	 * 地址码
	 */
	public String code;
	
	
	/**
	 * 状态
	 */
	public int status;
	
	
	/**
	 * 创建时间
	 */
	public String createdAt;
	
	
	/**
	 * 修改时间
	 */
	public String updatedAt;
	
	

	
	
	/**
	 * 子级区域
	 */
	public ArrayList<ProductRegion> regions = new ArrayList<ProductRegion>();
	
	

}
