/*
 * Describes shipping for a product page: the freight template, amounts and free-weight threshold,
 * the buyer's city, the item's origin province and city, and the buyer's address list. create
 * hands the JSON to Gson, which builds each ProductAddressInfo in addressList directly rather than
 * through ProductAddressInfo.create. getInfo lazily keeps the shared instance used to call create.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductFreightShippingInfo extends Entity implements Entity.Builder<ProductFreightShippingInfo> {
	
	private static ProductFreightShippingInfo info;
	
	public ProductFreightShippingInfo(){}
	
	public static Builder<ProductFreightShippingInfo> getInfo(){
		if(null == info){
			info = new ProductFreightShippingInfo();
		}
		return info;
	}
	
	public String shippingTemplateId;
	public double addWeightAmount;
	public double amount;
	public double price;
	/**
	 * An int, unlike the boolean buy in ProductFeesInfo, so the JSON must send a number (or
	 * numeric string) under this key.
	 */
	public int buy;
	public String city;
	public String cityCode;
	public double freeWeight; //免邮
	public double freight; //运费
	public ArrayList<ProductAddressInfo> addressList = new ArrayList<ProductAddressInfo>();
	public String itemProvinceCode;
	public String itemCityCode;
	public String itemProvince;
	public String itemCity;
	public int shippingFlag;
	public String vendor;
	
	@Override
	public ProductFreightShippingInfo create(JSONObject json){
		ProductFreightShippingInfo productFreightShippingInfo = new ProductFreightShippingInfo();
		// json must be non-null, and addressList stays the empty list when the key is absent.
		productFreightShippingInfo = new Gson().fromJson(json.toString(), ProductFreightShippingInfo.class);
		return productFreightShippingInfo;
	}

}
