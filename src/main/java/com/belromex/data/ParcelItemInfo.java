/*
 * Turns one parcel-line JSON object into a ParcelItemInfo. The static getInfo lazily makes a
 * shared instance, and create builds and returns a new object on each call without touching that
 * shared one. ParcelsInfo calls create for each entry of its "parcel" array.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ParcelItemInfo extends Entity implements Entity.Builder<ParcelItemInfo> {
	
	private static ParcelItemInfo info;
	
	public ParcelItemInfo(){}
	
	public static Builder<ParcelItemInfo> getInfo(){
		if(null == info){
			info = new ParcelItemInfo();
		}
		return info;
	}
	
	public long id;
	public long orderItemId;
	public long parcelId;
	public long itemId;
	public String itemName;
	public String itemSku;
	public String parcelCode;
	public int itemNum;
	public String itemKey;
	public long createdAt;
	public String expansion;
	public String deliveryStatus;
	public String disputeStatus;
	/**
	 * Starts as an empty DeliveryInfo, and create replaces it with whatever DeliveryInfo.create
	 * returns for the "result" object. When that key is absent or is not an object, null is passed
	 * to DeliveryInfo.create.
	 */
	public DeliveryInfo result = new DeliveryInfo();
	public String barCode;
	public double itemPrice;
	public double itemUnitPrice;
	public int subtotal;
	public boolean isChecked;
	
	@Override
	public ParcelItemInfo create(JSONObject json){
		ParcelItemInfo info = new ParcelItemInfo();
		// Missing keys give 0 for numbers and "" for strings. create does not read parcelId,
		// parcelCode, deliveryStatus, disputeStatus, barCode, the prices, subtotal or isChecked,
		// so they keep their Java defaults.
		info.id = json.optLong("id");
		info.orderItemId = json.optLong("orderItemId");
		info.itemId = json.optLong("itemId");
		info.itemName = json.optString("itemName");
		info.itemSku = json.optString("itemSku");
		info.itemNum = json.optInt("itemNum");
		info.itemKey = json.optString("itemKey");
		info.createdAt = json.optLong("createAt");
		info.expansion = json.optString("expansion");
		JSONObject resultJson = json.optJSONObject("result");
		DeliveryInfo resultInfo = new DeliveryInfo();
		info.result = resultInfo.create(resultJson);
		return info;
	}
}
