/*
 * Describes one province/city address entry and builds it from JSON by Gson field-name mapping.
 * getInfo lazily holds the shared instance on which create is called.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductAddressInfo extends Entity implements Entity.Builder<ProductAddressInfo> {
	
	private static ProductAddressInfo info;
	
	public ProductAddressInfo(){}
	
	public static Builder<ProductAddressInfo> getInfo(){
		if(null == info){
			info = new ProductAddressInfo();
		}
		return info;
	}
	
	public long id;
	public String province;
	public String city;
	public String cityCode;
	public String provinceCode;
	public int buy;
	public int defaultFlag;
	
	@Override
	public ProductAddressInfo create(JSONObject json){
		ProductAddressInfo productAddressInfo = new ProductAddressInfo();
		// json must be non-null. Non-numeric text under an int key such as buy or defaultFlag
		// makes Gson throw JsonSyntaxException.
		productAddressInfo = new Gson().fromJson(json.toString(), ProductAddressInfo.class);
		return productAddressInfo;
	}

}
