/*
 * Generic response holder shared by many endpoints: several success flags, messages, error fields,
 * counts, paths, share data and a set of tags, all filled by Gson. Fields with initializers keep
 * them when the JSON lacks a key, so those strings read as empty rather than null and tags as an
 * empty set.
 */
package com.belromex.data;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.Gson;

import java.util.HashSet;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 基本结果辅助类
 * 
 */
@TargetApi(Build.VERSION_CODES.M)
public class ResultDate extends Entity implements Entity.Builder<ResultDate>{
	private static ResultDate info;
	public static Builder<ResultDate> getInfo() {
		if(info==null)
		{
			info=new ResultDate();
		}
		return info;
	}
	
	@Override
	public ResultDate create(JSONObject obj) {
		
		ResultDate info = new ResultDate();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), ResultDate.class);
		return info;
	}
	/**
	 * 结果
	 */
	public boolean result;
	
	public boolean success;
	
	public boolean isSuccess;

	public String msg = "";
	
	public boolean allCollection;
	
	/**
	 * 
	 * 个数
	 */
	public int number = 0;
	
	/**
	 * 错误信息
	 */
	public String error = "";
	
	/**
	 * errorMessage
	 */
	public String errorMessage = "";
	
	/**
	 * 是否成功
	 */
	public boolean receive;
	
	/**
	 * 是否成功
	 */
	public boolean update;
	
	

	public String disputeNo = "";
	

	public String imagePath = "";
	
	public int errorcode;


	public String path = "";
	
	/**
	 * Gson fills the declared HashSet type, so duplicate tags in the JSON array collapse into one
	 * entry.
	 */
	public HashSet<String> tags = new HashSet<String>();
	
	public String needCaptcha = "";
	public String shareToken = "";
	public String sign = "";
	public String shareDescription = "";
	


}
