/*
 * Wraps a single seller, parsed from the seller key by handing that object to
 * SubmitSellerInfo.create.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderSellerItemInfo extends Entity implements Entity.Builder<OrderSellerItemInfo> {
	public SubmitSellerInfo seller = new SubmitSellerInfo();
	
    private static OrderSellerItemInfo info = new  OrderSellerItemInfo();
    /**
     * An instance method over an eagerly built static, so callers need an instance first and the
     * null branch is never reached.
     */
    public Builder<OrderSellerItemInfo> getInfo() {
        if (info == null) {
        	info = new OrderSellerItemInfo();
        }
        return info;
    }

	@Override
	public OrderSellerItemInfo create(JSONObject json) {
		OrderSellerItemInfo info = new OrderSellerItemInfo();
		JSONObject obj = json.optJSONObject("seller");
		info.seller = new SubmitSellerInfo().create(obj);
		return info;
	}

}
