/*
 * Parses one refund log entry: its time, type and title, plus a "content" array turned into
 * RefundContentInfo entries in array order. RefundResultInfo builds one of these for each element
 * of its "refundLogJson" array. toString prints the entry together with its nested content list.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundLogJsonInfo extends Entity implements Entity.Builder<RefundLogJsonInfo> {
	private static RefundLogJsonInfo rdOrderDisputeLogJsonInfo;
	public ArrayList<RefundContentInfo> refundContentInfos;
	public Long time;
	public int type;
	public String title;
	

	public static Builder<RefundLogJsonInfo> getInfo(){
		if (rdOrderDisputeLogJsonInfo == null) {
			rdOrderDisputeLogJsonInfo = new RefundLogJsonInfo();
		}
		return rdOrderDisputeLogJsonInfo;
	}
	@Override
	public String toString() {
		return "RefundLogJsonInfo{" +
				"time=" + time +
				", type=" + type +
				", title='" + title + '\'' +
				", refundContentInfos=" + refundContentInfos +
				'}';
	}

	@Override
	public RefundLogJsonInfo create(JSONObject resultObject) {
		RefundLogJsonInfo dao = new RefundLogJsonInfo();
		// time is a boxed Long filled from optLong, so it is 0, not null, when absent.
		dao.time = resultObject.optLong("time");
		dao.type = resultObject.optInt("type");
		JSONArray RefundContentInfos = resultObject.optJSONArray("content");
		// Without a "content" array the result's list stays null, so code reading it must check
		// for null before iterating.
		if (RefundContentInfos != null) {
			refundContentInfos = new ArrayList<RefundContentInfo>();
			for(int i = 0; i < RefundContentInfos.length(); i++){
				JSONObject RefundContentInfo = RefundContentInfos.optJSONObject(i);
				refundContentInfos.add(new RefundContentInfo().create(RefundContentInfo));
			}
			dao.refundContentInfos = refundContentInfos;
		}
		dao.title = resultObject.optString("title");
		return dao;
	}

}
