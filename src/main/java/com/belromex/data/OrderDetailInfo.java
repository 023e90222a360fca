/*
 * Turns one order's JSON into an OrderDetailInfo by copying scalar fields with the org.json opt
 * getters and handing nested objects and arrays to the builders of OrderItemInfo, DeliveryOrder,
 * SellBrandInfo, CollectiveItem and ParcelInfo. Each call of create returns a fresh object, so the
 * shared instance from getInfo acts only as a factory and keeps no parsed data. A missing
 * top-level key does not throw: strings become empty, ints and longs zero, booleans false and
 * doubles NaN.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderDetailInfo extends Entity implements Entity.Builder<OrderDetailInfo>{
	/**
	 * Starts empty, so an order with no orderItems key yields an empty list rather than null.
	 */
	public ArrayList<OrderItemInfo> orderItems = new ArrayList<OrderItemInfo>();
	public String cartDomain;
	public long orderId;
	public String serialNumber;
	public double discountAmount;
	public double bigDiscountAmount;
	public double orderAmount;
	public double deliveryFee;
	public String taxCode;
	public String receiverMobile;
	public String receiverEmail;
	public Integer invoiceSupporter;
	public String remark;
	public String consignee;
	public String address;
	public String zip;
	public String telPhone;
	public int status;
	public long createAt;
	public long deliveryAt;
	public String paymentType;
	public String paymentTypeName;
	public String payAt;
	public String isNeedInvoice;
	public String invoice;
	public String invoiceType;
	public String companyAddress;
	public String telephone;
	public boolean isUserRedBag;
	public double redBagDeductibleAmt;
	public double orderTotalShouldBe;
	public boolean showCommentButton;
	public int rebatePoint;
	public String parcelNumber;
	public String cancelReason;
	public boolean isDispute;
	/**
	 * Unlike sellerBrand and parcel, collective has no initializer and stays null when the JSON
	 * lacks that object.
	 */
	public CollectiveItem collective;
	public int deleteState;
	public int credit;
	public double couponUseDenomination;
	public ArrayList<DeliveryOrder> deliveryOrderList = new ArrayList<DeliveryOrder>();
	public SellBrandInfo sellerBrand = new  SellBrandInfo();
	public boolean alreadyComment;
	public int status23;
	public ParcelInfo parcel = new ParcelInfo();	
	public String saleOrderSerialNumber;
	public int type;

	
	/**
	 * Created eagerly, so getInfo returns this instance without ever reaching its null branch.
	 */
	private static OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
    public static Builder<OrderDetailInfo> getInfo() {
        if (orderDetailInfo == null) {
        	orderDetailInfo = new OrderDetailInfo();
        }
        return orderDetailInfo;
    }

	@Override
	public OrderDetailInfo create(JSONObject json) {
		OrderDetailInfo info = new  OrderDetailInfo();
		info.cartDomain=json.optString("cartDomain");
		info.orderId=json.optLong("orderId");
		info.serialNumber=json.optString("serialNumber");
		info.saleOrderSerialNumber = json.optString("saleOrderSerialNumber");
		// optDouble returns NaN, not 0, when a key is missing or not numeric, so an order without
		// discountAmount reaches callers with NaN in that field.
		info.discountAmount=json.optDouble("discountAmount");
		info.bigDiscountAmount=json.optDouble("bigDiscountAmount");
		info.orderAmount=json.optDouble("orderAmount");
		info.deliveryFee=json.optDouble("deliveryFee");
		info.taxCode=json.optString("taxCode");
		info.receiverMobile=json.optString("receiverMobile");
		info.receiverEmail=json.optString("receiverEmail");
		// optInt gives a primitive that is then boxed, so invoiceSupporter is 0, never null, after
		// parsing.
		info.invoiceSupporter=json.optInt("invoiceSupporter");
		info.remark=json.optString("remark");
		info.consignee=json.optString("consignee");
		info.address=json.optString("address");
		info.zip=json.optString("zip");
		info.telPhone=json.optString("telPhone");
		info.status=json.optInt("status");
		// The JSON key is createdAt while the field is createAt; renaming either side breaks this
		// mapping without any error.
		info.createAt=json.optLong("createdAt");
		info.deliveryAt=json.optLong("deliveryAt");
		info.paymentType=json.optString("paymentType");
		info.paymentTypeName=json.optString("paymentTypeName");
		info.payAt=json.optString("payAt");
		info.isNeedInvoice=json.optString("isNeedInvoice");
		info.invoice=json.optString("invoice");
		info.invoiceType=json.optString("invoiceType");
		info.companyAddress=json.optString("companyAddress");
		info.telephone=json.optString("telephone");
		info.redBagDeductibleAmt=json.optDouble("redBagDeductibleAmt");
		info.orderTotalShouldBe=json.optDouble("orderTotalShouldBe");
		info.isUserRedBag=json.optBoolean("isUserRedBag");
		info.credit=json.optInt("credit");
		info.status23 = json.optInt("status23");
		info.rebatePoint=json.optInt("rebatePoint");
		info.parcelNumber=json.optString("parcelNumber");
		info.cancelReason=json.optString("cancelReason");
		info.isDispute=json.optBoolean("isDispute");
		info.deleteState=json.optInt("deleteState");
		info.couponUseDenomination=json.optDouble("couponUseDenomination");
		info.showCommentButton=json.optBoolean("showCommentButton");		
		info.alreadyComment=json.optBoolean("alreadyComment");
		info.type=json.optInt("type");
		// Items are appended in array order; each element must be a JSON object, because
		// optJSONObject gives null otherwise and OrderItemInfo.create reads from its argument
		// without a null check.
		JSONArray array = json.optJSONArray("orderItems");
		 if (array!=null){
			   for (int i = 0; i < array.length(); i++)
			   {
			    JSONObject object = array.optJSONObject(i);
			    OrderItemInfo orderItem = new OrderItemInfo().create(object);
			    info.orderItems.add(orderItem);
			   }
		}
		// Delivery orders follow the same pattern, appended in array order to the list created by
		// the field initializer.
		JSONArray deliveryList = json.optJSONArray("deliveryOrderList");
		 if (deliveryList!=null){
			   for (int i = 0; i < deliveryList.length(); i++)
			   {
			    JSONObject object = deliveryList.optJSONObject(i);
			    DeliveryOrder delivery = new DeliveryOrder().create(object);
			    info.deliveryOrderList.add(delivery);
			   }
		}
		// When sellerBrand is absent the field keeps the empty SellBrandInfo from its initializer
		// instead of becoming null.
		JSONObject sellerBrand = json.optJSONObject("sellerBrand");
		if (sellerBrand!=null){
			info.sellerBrand = new SellBrandInfo().create(sellerBrand);
		}
		JSONObject collective = json.optJSONObject("collective");
		if (collective!=null){
			info.collective = new CollectiveItem().create(collective);
		}	
		// Parsed through ParcelInfo's Gson-based builder; when the key is absent the default empty
		// ParcelInfo remains.
		JSONObject parcel= json.optJSONObject("parcel");
		if (parcel!=null){
			info.parcel = new ParcelInfo().create(parcel);
		}	
		
		return info;
	}
}
