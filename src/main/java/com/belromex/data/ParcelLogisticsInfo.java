/*
 * Builds a parcel-logistics result by handing the whole JSON object to Gson, which fills fields by
 * name, including the nested parcels list of ParcelInfo. getInfo lazily keeps one shared instance
 * on which create is called.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ParcelLogisticsInfo extends Entity implements Entity.Builder<ParcelLogisticsInfo> {
	
	private static ParcelLogisticsInfo parcelLogisticsInfo;
	
	public ParcelLogisticsInfo(){}
	
	public static Builder<ParcelLogisticsInfo> getInfo(){
		if(null == parcelLogisticsInfo){
			parcelLogisticsInfo = new ParcelLogisticsInfo();
		}
		return parcelLogisticsInfo;
	}
	
	public String orderDelivery = "";
	public boolean success;   //服务器是否出错 false为错误
	public boolean isSingleParcel;
	public int orderDeliveryStatus;
	
	
	public ArrayList<ParcelInfo> parcels = new ArrayList<ParcelInfo>();
	@Override
	public ParcelLogisticsInfo create(JSONObject json) {
		ParcelLogisticsInfo parcelLogisticsInfo = new ParcelLogisticsInfo();
		// json must be non-null. Fields absent from the JSON keep their initializers, so
		// orderDelivery stays "" and parcels stays an empty list, because Gson starts from the
		// no-argument constructor.
		parcelLogisticsInfo = new Gson().fromJson(json.toString(), ParcelLogisticsInfo.class);
		return parcelLogisticsInfo;
	}

}
