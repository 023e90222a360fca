/*
 * Top-level wrapper around a list of RegionVO regions; create has Gson parse the JSONObject,
 * nested child regions included, into a new instance, and region stays empty when its key is
 * missing.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RegionInfo extends Entity implements Entity.Builder<RegionInfo> {
	private static RegionInfo info;
	public static Builder<RegionInfo> getInfo() {
		if(info==null)
		{
			info=new RegionInfo();
		}
		return info;
	}
	
	@Override
	public RegionInfo create(JSONObject obj) {
		RegionInfo info = new RegionInfo();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), RegionInfo.class);
		return info;
	}

	/**
	 * 区域
	 */
	public ArrayList<RegionVO> region = new ArrayList<RegionVO>();
	

	
}
