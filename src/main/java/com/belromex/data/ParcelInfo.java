/*
 * Describes a parcel with its delivery result, supplier, order and label numbers and the items
 * inside, all built by Gson in one pass from the JSON text; getInfo returns one lazily created
 * shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ParcelInfo extends Entity implements Entity.Builder<ParcelInfo>{
	public DeliveryInfo result;
	public String supplierName;
	public String orderNo;
	public String labelNum;
	/**
	 * Gson builds these ParcelItem entries itself from field names without calling
	 * ParcelItem.create, and an absent parcelItems key leaves this empty list.
	 */
	public ArrayList<ParcelItem> parcelItems = new ArrayList<ParcelItem>();
	
	private static ParcelInfo parcelInfo;
    public static Builder<ParcelInfo> getInfo() {
        if (parcelInfo == null) {
        	parcelInfo = new ParcelInfo();
        }
        return parcelInfo;
    }
    
	@Override
	public ParcelInfo create(JSONObject json) {
		ParcelInfo info = new ParcelInfo();
		return  (new Gson()).fromJson(json.toString(), ParcelInfo.class);
	}

}
