/*
 * Parses a parcel group: the parcel number, plus each element of the "parcel" array turned into a
 * ParcelItemInfo by that class's create and appended in array order. The static instance is
 * created eagerly and acts as the factory on which create is called.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ParcelsInfo extends Entity implements Entity.Builder<ParcelsInfo> {
	
	private static ParcelsInfo info = new ParcelsInfo();
	
	public ParcelsInfo(){
		
	}
	
	public static Builder<ParcelsInfo> getInfo(){
		if(null ==  info){
			info = new ParcelsInfo();
		}
		return info;
	}
	
	public String parcelNumber;
	public ArrayList<ParcelItemInfo> parcelInfos = new ArrayList<ParcelItemInfo>();
	public boolean isInvalid;
	
	@Override
	public ParcelsInfo create(JSONObject json){
		ParcelsInfo info = new ParcelsInfo();
		info.parcelNumber = json.optString("parcelNumber");
		JSONArray parcelsArray = json.optJSONArray("parcel");
		// With no "parcel" key, or a value that is not an array, parcelInfos stays the empty list
		// from its initializer.
		if(null != parcelsArray){
			for(int i = 0 ; i < parcelsArray.length() ; i++){
				// A non-object element yields null here, and ParcelItemInfo.create then
				// dereferences it and throws NullPointerException.
				JSONObject parcelJson = parcelsArray.optJSONObject(i);
				ParcelItemInfo itemInfo = new ParcelItemInfo();
				itemInfo = itemInfo.create(parcelJson);
				info.parcelInfos.add(itemInfo);
			}
		}
		return info;
	}
	
	

}
