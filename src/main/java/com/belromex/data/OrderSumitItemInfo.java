/*
 * Parses one submitted cart line with its sku id, quantity value, market and sale prices, combo id
 * and cart line id, and getInfo lazily creates one shared builder whose create returns new
 * objects.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderSumitItemInfo extends Entity implements Entity.Builder<OrderSumitItemInfo > {
	public long itemskuid;
	public  int value;
	/**
	 * Boxed from optDouble, so a missing price is a NaN Double rather than null, and a null check
	 * alone does not detect it.
	 */
	public Double marketPrice;
	public Double onSalePrice;
	public long comboId;
	public long cartLineId;
	private static OrderSumitItemInfo info;
    public static Builder<OrderSumitItemInfo> getInfo() {
        if (info == null) {
        	info = new OrderSumitItemInfo();
        }
        return info;
    }
	
	@Override
	public OrderSumitItemInfo create(JSONObject json) {
		OrderSumitItemInfo info = new OrderSumitItemInfo();
		info.itemskuid = json.optLong("itemskuid");
		info.value = json.optInt("value");
		info.marketPrice = json.optDouble("marketPrice");
		info.onSalePrice = json.optDouble("onSalePrice");
		info.comboId = json.optLong("comboId");
		info.cartLineId = json.optLong("cartLineId");
		
		return info;
	}

}
