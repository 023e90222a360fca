/*
 * Parses a refund detail response into one RefundResultInfo: refund and dispute fields, permission
 * flags, delivery data, a supplier name list and the log history as RefundLogJsonInfo entries.
 * getInfo returns a lazily created static instance that serves only as the builder, and create
 * always returns a new object. Missing strings become "", missing integers become 0, and a missing
 * refundAmount becomes NaN.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundResultInfo extends Entity implements Entity.Builder<RefundResultInfo> {
	private static RefundResultInfo refundResultInfo;
	public int refundNum;
	public String refundItemName;
	public String refundType;
	public String refundNo;
	public int disputeStatus;
	public String refundReason;
	public String refundItemImageUrl;
	public String itemSku;
	public String refundStatus;
	public String disputeOperatorType;
	public double refundAmount;
	public long seconds;
	public String disputeUpdatedAt;//上次退款更新时间

	public boolean canEdit;//标记本弹窗能否显示编辑
	public boolean canCancel;//标记能否撤销

	public boolean canInvolve;//是否显示码上仲裁
	public boolean canCommitMessage;//能否提交物流信息
	public String deliveryMemo;
	public String deliveryArea;//省市县+地址
	public boolean canReturn;
	public ArrayList<RefundLogJsonInfo> refundLogJsonInfos;
	public ArrayList<String> deliverySupplierList;
	public String refundHeader;

	public boolean canOperation;//是否显示 修改以及撤消请求
	public static Builder<RefundResultInfo> getInfo(){
		if (refundResultInfo == null) {
			refundResultInfo = new RefundResultInfo();
		}
		return refundResultInfo;
	}


	@Override
	public RefundResultInfo create(JSONObject resultObject) {
		RefundResultInfo dao = new RefundResultInfo();
		dao.refundNum = resultObject.optInt("refundNum");
		dao.refundItemName = resultObject.optString("refundItemName");
		dao.refundType = resultObject.optString("refundType");
		dao.refundNo = resultObject.optString("refundNo");
		dao.disputeStatus = resultObject.optInt("disputeStatus");
		dao.refundReason = resultObject.optString("refundReason");
		dao.itemSku = resultObject.optString("itemSku");
		dao.refundStatus = resultObject.optString("refundStatus");
		dao.disputeOperatorType = resultObject.optString("disputeOperatorType");
		// optDouble returns NaN when refundAmount is absent, so any arithmetic or display using it
		// needs a Double.isNaN check first.
		dao.refundAmount = resultObject.optDouble("refundAmount");
		dao.seconds = resultObject.optLong("seconds");
		dao.deliveryMemo = resultObject.optString("deliveryMemo");
		// deliveryArea is read from the "deliveryAddress" key.
		dao.deliveryArea = resultObject.optString("deliveryAddress");
		dao.disputeUpdatedAt = resultObject.optString("disputeUpdatedAt");
		// Each can* flag is read only when its key exists; otherwise it keeps the field default
		// false, the same value optBoolean would give.
		if (resultObject.has("canEdit")) {
			dao.canEdit = resultObject.optBoolean("canEdit");
		}
		if (resultObject.has("canCancel")) {
			dao.canCancel = resultObject.optBoolean("canCancel");
		}
		if (resultObject.has("canInvolve")) {
			dao.canInvolve = resultObject.optBoolean("canInvolve");
		}
		if (resultObject.has("canCommitMessage")) {
			dao.canCommitMessage = resultObject.optBoolean("canCommitMessage");
		}
		if (resultObject.has("canReturn")) {
			dao.canReturn = resultObject.optBoolean("canReturn");
		}
		if (resultObject.has("canOperation")) {
			dao.canOperation = resultObject.optBoolean("canOperation");
		}
		dao.refundItemImageUrl = resultObject.optString("refundItemImageUrl");
		// When an array is absent, the result's field stays null.
		if (resultObject.has("deliverySupplierList")) {
			// A key whose value is not an array also leaves the list null, because optJSONArray
			// returns null in that case.
			JSONArray deliverySupplierList = resultObject.optJSONArray("deliverySupplierList");
			if (deliverySupplierList != null) {
				dao.deliverySupplierList = new ArrayList<String>();
				for(int i = 0; i < deliverySupplierList.length(); i++){
					// optString turns non-string elements into text, so 3 becomes "3".
					String deliverySupplierString = deliverySupplierList.optString(i);
					dao.deliverySupplierList.add(deliverySupplierString);
				}
			}
		}
		JSONArray refundLogJsonInfos = resultObject.optJSONArray("refundLogJson");
		if (refundLogJsonInfos != null) {
			dao.refundLogJsonInfos = new ArrayList<RefundLogJsonInfo>();
			// Entries keep the order of the JSON array, and each element goes through a fresh
			// RefundLogJsonInfo builder.
			for(int i = 0; i < refundLogJsonInfos.length(); i++){
				JSONObject refundLogJsonInfo = refundLogJsonInfos.optJSONObject(i);
				dao.refundLogJsonInfos.add(new RefundLogJsonInfo().create(refundLogJsonInfo));
			}
		}
		// refundHeader is a plain string here, not a RefundHeaderInfo.
		dao.refundHeader = resultObject.optString("refundHeader");
		return dao;
	}

}
