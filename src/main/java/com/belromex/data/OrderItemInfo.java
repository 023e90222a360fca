/*
 * Maps one order line's JSON to an OrderItemInfo with the org.json opt getters, covering identity,
 * prices, quantity, delivery and dispute state, and toString prints every field.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderItemInfo extends Entity implements Entity.Builder<OrderItemInfo>{
	/**
	 * Boxed, but assigned from optLong, so a missing id becomes 0 rather than null; the same holds
	 * for itemId.
	 */
	public Long id;
	public long itemSnapshotId;
	public String itemImageKey;
	public String itemName;
	public Long itemId;
	public String itemSkuName;
	/**
	 * A missing price among originalPrice, unitPrice and singleUnitPrice parses as NaN, since each
	 * comes from optDouble.
	 */
	public double originalPrice;
	public double unitPrice;
	public double singleUnitPrice;
	public String disputeStateName;
	public int customerServiceFlag;
	public int disputeState;
	public int number;
	public int deliveryStatus;
	public String disputeNo;
	public String sevenDispute;
	/**
	 * Built eagerly and shared by the class, yet getInfo is an instance method, so a caller needs
	 * an OrderItemInfo before reaching it; OrderDetailInfo instead calls new
	 * OrderItemInfo().create directly.
	 */
	private static OrderItemInfo info = new OrderItemInfo();
	public long comboId;
	
    public Builder<OrderItemInfo> getInfo() {
        if (info == null) {
        	info = new OrderItemInfo();
        }
        return info;
    }
	
	@Override
	public OrderItemInfo create(JSONObject json) {
		// A new object per call leaves the receiver untouched, so one instance can build many
		// lines; json must be non-null because every read dereferences it.
		OrderItemInfo info = new OrderItemInfo();
		info.id = json.optLong("id");
		info.itemSnapshotId = json.optLong("itemSnapshotId");
		info.itemImageKey = json.optString("itemImageKey");
		info.itemName = json.optString("itemName");
		info.itemId = json.optLong("itemId");
		info.itemSkuName = json.optString("itemSkuName");
		info.originalPrice = json.optDouble("originalPrice");//原价
		info.singleUnitPrice = json.optDouble("singleUnitPrice");//零售价
		info.unitPrice = json.optDouble("unitPrice");//售价
		info.number = json.optInt("number");
		info.customerServiceFlag = json.optInt("customerServiceFlag");
		info.disputeState = json.optInt("disputeState");
		info.deliveryStatus = json.optInt("deliveryStatus");
		info.disputeStateName = json.optString("disputeStateName");
		info.disputeNo = json.optString("disputeNo");
		info.comboId = json.optLong("comboId");
		info.sevenDispute = json.optString("sevenDispute");
		return info;
	}
	/**
	 * String fields are wrapped in single quotes and numbers printed bare, so an item named Pen
	 * appears as itemName='Pen' next to number=2.
	 */
	@Override
	public String toString() {
		return "OrderItemInfo{" +
				"id=" + id +
				", itemSnapshotId=" + itemSnapshotId +
				", itemImageKey='" + itemImageKey + '\'' +
				", itemName='" + itemName + '\'' +
				", sevenDispute='" + sevenDispute + '\'' +
				", itemId=" + itemId +
				", itemSkuName='" + itemSkuName + '\'' +
				", originalPrice=" + originalPrice +
				", unitPrice=" + unitPrice +
				", singleUnitPrice=" + singleUnitPrice +
				", disputeStateName='" + disputeStateName + '\'' +
				", customerServiceFlag=" + customerServiceFlag +
				", disputeState=" + disputeState +
				", number=" + number +
				", disputeNo='" + disputeNo + '\'' +
				", comboId=" + comboId +
				", deliveryStatus=" + deliveryStatus +
				'}';
	}
}
