/*
 * A region node with code, parent code, level, type, status, timestamps and a list of child
 * regions of the same class, so Gson builds the full hierarchy in one create call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RegionVO extends Entity implements Entity.Builder<RegionVO> {
	
	private static RegionVO info;
	public static Builder<RegionVO> getInfo() {
		if(info==null)
		{
			info=new RegionVO();
		}
		return info;
	}
	
	@Override
	public RegionVO create(JSONObject obj) {
		
		RegionVO info = new RegionVO();
		Gson gson = new Gson();
		// Child regions come from the regionVOList key; when it is absent the list stays empty and
		// name stays an empty string, since Gson keeps field initializers.
		info = gson.fromJson(obj.toString(), RegionVO.class);
		return info;
	}
	/**
	 * 主key
	 */
	public long id;
	/**
	 * 父级
	 */
	public String parentCode;
	
	
	/**
	 * 等级 1=国家|2=地区|3=省|4=城市|5=街道
	 */
	public int regionLevel;
	
	/**
	 * 区域名字
	 */
	public String name="";
	
	/**
	 * 区域类型 undeclared=未定义|country=国家|area=地区|province=省|city=城市|county=区县|street=街道|village=乡镇|community=社区|village=乡村
	 */
	public String type;
	
	/**
	 * 区域码
	 */
	public String code;
	
	
	/**
	 * 状态 1=正常|0=禁用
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
	 * 区域
	 */
	public ArrayList<RegionVO> regionVOList = new ArrayList<RegionVO>();
	


}
