/*
 * Parses a delivery contact with its region codes plus the cart lines being confirmed, copying
 * strings with optString and building each line through the shared CartProductInfo builder.
 * getInfo lazily creates one shared OrderInfo used only as a factory, since create returns a new
 * object.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderInfo extends Entity implements Entity.Builder<OrderInfo> {
	public String name;
	public String phone;
	public String address;
	public String provinceCode;
	public String cityCode;
	public String areaCode;
	public String townCode;
	public String countryCode;
	public ArrayList<CartProductInfo> cartProductInfoList = new ArrayList<CartProductInfo>();
	
    private static OrderInfo info;
    public static Entity.Builder<OrderInfo> getInfo() {
        if (info == null) {
        	info = new OrderInfo();
        }
        return info;
    }
	@Override
	public OrderInfo create(JSONObject json) {
		OrderInfo info = new OrderInfo();
		info.name = json.optString("name");
		info.phone = json.optString("phone");
		info.address = json.optString("address");
		info.countryCode = json.optString("countryCode");
		info.provinceCode = json.optString("provinceCode");
		info.cityCode = json.optString("cityCode");		
		info.areaCode = json.optString("areaCode");
		info.townCode = json.optString("townCode");
		// Cart lines come from the key confirmOrderLineList rather than a key named after the
		// field; without that key the initializer's empty list remains.
		JSONArray array = json.optJSONArray("confirmOrderLineList");
		if (array!=null){
			int size = array.length();
			info.cartProductInfoList = new ArrayList<CartProductInfo>();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.optJSONObject(i);
				info.cartProductInfoList.add(CartProductInfo.getInfo().create(obj));
			}
		}
		
		return info;
	}

}
