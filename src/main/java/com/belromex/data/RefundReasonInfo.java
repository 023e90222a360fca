/*
 * Result flag plus the list of refund reasons, built by Gson from the JSONObject; each
 * RefundReason id is a Long, so an entry without an id gets null rather than 0.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundReasonInfo extends Entity implements Entity.Builder<RefundReasonInfo>
{
	private static RefundReasonInfo info;
	public boolean result;
	public ArrayList<RefundReason> reasonList=new ArrayList<RefundReason>();
	public static Builder<RefundReasonInfo> getInfo() {
		if(info==null){
			info=new RefundReasonInfo();
		}
		return info;
	}
	@Override
	public RefundReasonInfo create(JSONObject obj) {
		
		RefundReasonInfo info = new RefundReasonInfo();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), RefundReasonInfo.class);
		return info;
	}

}
