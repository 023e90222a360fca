/*
 * Maps one parcel item's id, key, name, sku and count from JSON through Gson, with getInfo
 * returning a lazily created shared builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ParcelItem extends Entity implements Entity.Builder<ParcelItem> {
	public String itemId;
	public String itemKey;
	public String itemName;
	public String itemSku;
	public int itemNum;
	
	private static ParcelItem parcelItem;
    public static Builder<ParcelItem> getInfo() {
        if (parcelItem == null) {
        	parcelItem = new ParcelItem();
        }
        return parcelItem;
    }
	@Override
	public ParcelItem create(JSONObject json) {
		ParcelItem info = new ParcelItem();
		// Gson skips static fields, so parsing never touches the shared parcelItem builder.
		return  (new Gson()).fromJson(json.toString(), ParcelItem.class);
	}

}
