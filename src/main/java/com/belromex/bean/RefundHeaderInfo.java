/*
 * Wraps the single "header" string of a refund JSON object in a RefundHeaderInfo. The static
 * instance from getInfo is created lazily and serves only to call create, which returns a new
 * object.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundHeaderInfo extends Entity implements Entity.Builder<RefundHeaderInfo> {

	private static RefundHeaderInfo refundHeaderInfo;
	public String header;
	public static Builder<RefundHeaderInfo> getInfo(){
		if (refundHeaderInfo == null) {
			refundHeaderInfo = new RefundHeaderInfo();
		}
		return refundHeaderInfo;
	}



	@Override
	public RefundHeaderInfo create(JSONObject resultObject) {
		RefundHeaderInfo dao = new RefundHeaderInfo();
		dao.header = resultObject.optString("header");
		return dao;
	}
}
