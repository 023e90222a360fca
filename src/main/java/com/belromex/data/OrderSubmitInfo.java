/*
 * Parses a submitted order into buyer info, points, red bag id, type and the per-seller entries,
 * handing user to OrderInfo.create and each seller to OrderSellerItemInfo.create. getInfo returns
 * an eagerly built shared instance used only as a factory.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderSubmitInfo extends Entity implements Entity.Builder<OrderSubmitInfo>  {
	public OrderInfo user = new OrderInfo();
	public ArrayList<OrderSellerItemInfo> sellers = new ArrayList<OrderSellerItemInfo>();
	public int points;
	public long RPid;
	public Long id;
	public String collectiveItemId;
	public String collectiveId;
	public int type;
	
    private static OrderSubmitInfo info = new OrderSubmitInfo();
    public static Builder<OrderSubmitInfo> getInfo() {
        if (info == null) {
        	info = new OrderSubmitInfo();
        }
        return info;
    }
	@Override
	public OrderSubmitInfo create(JSONObject json) {
		OrderSubmitInfo info = new OrderSubmitInfo();
		JSONObject user = json.optJSONObject("user");
		info.id = json.optLong("id");
		// The user object must be present, because OrderInfo.create reads from its argument
		// without a null check.
		info.user = new OrderInfo().create(user);
		info.points = json.optInt("points");
		info.RPid = json.optLong("RPid");		
		info.type = json.optInt("type");		
		JSONArray array = json.optJSONArray("sellers");
		// The sellers array must also be present, since its length is read without a null check;
		// sellers keep their array order.
		for (int i=0;i<array.length();i++){
			JSONObject item = array.optJSONObject(i);
			OrderSellerItemInfo seller = new OrderSellerItemInfo().create(item);
			info.sellers.add(seller);
		}		
		return info;
	}
}
