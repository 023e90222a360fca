/*
 * Holds the signed parameters of a payment order. They are built from a string map rather than
 * JSON: the Map overload of create copies eight keys into a new object, while the JSON overload
 * returns null.
 */
package com.belromex.data;

import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PayOrderInfo extends Entity implements Entity.Builder<PayOrderInfo> {
	
	public static PayOrderInfo info;
	
	public PayOrderInfo(){}
	
	public static Builder<PayOrderInfo> getInfo(){
		if(null == info){
			info = new PayOrderInfo();
		}
		return info;
	}
	
	public String noncestr;
	public String prepayid;
	public String sign;
	/**
	 * Named packag because package is a reserved word in Java; it holds the map's "package" entry.
	 */
	public String packag;
	public String success;
	public String appid;
	public String partnerid;
	public String timestamp;
	@Override
	public PayOrderInfo create(JSONObject json){
		return null;
	}
	
	public PayOrderInfo create(Map<String,String > resultunifiedorder){
		// Each field gets exactly what Map.get returns, so a key missing from a standard map
		// leaves its field null. Values are not converted: timestamp, for example, stays a string.
		PayOrderInfo info = new PayOrderInfo();
		 info.packag = resultunifiedorder.get("package");
         info.success = resultunifiedorder.get("success");
         info.appid = resultunifiedorder.get("appid");
         info.sign= resultunifiedorder.get("sign");
         info.partnerid=resultunifiedorder.get("partnerid");
         info.prepayid = resultunifiedorder.get("prepayid");
         info.noncestr = resultunifiedorder.get("noncestr");
         info.timestamp = resultunifiedorder.get("timestamp");
         
		return info;
	}
	

}
