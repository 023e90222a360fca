/*
 * Parses a size chart whose "value" key holds a JSON array of arrays encoded as a string. create
 * keeps the raw string in value and the decoded rows in valueList, then reads the id, itemId,
 * template id and status. ProductDetail calls create for its "itemSize" object.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductItemSize extends Entity implements Entity.Builder<ProductItemSize> {
	
	private static ProductItemSize info;
	
	public static Builder<ProductItemSize> getInfo(){
		if(null == info) {
			info = new ProductItemSize();
		}
		return info;
	}
	
	public ProductItemSize(){}
	
	public long id;
	public String itemId;
	public String value;
	public ArrayList<ArrayList<String>> valueList;
	public long sizePropertyTemplateId;
	public int status;
	
	@Override
	public ProductItemSize create (JSONObject json) {
		ProductItemSize productItemSize = new ProductItemSize();
		// A null json returns null, which is how ProductDetail ends up with a null itemSize.
		if (json == null)
			return null;
		try {
			productItemSize.valueList = new ArrayList<ArrayList<String>>();
			String valueStr = json.optString("value");
			productItemSize.value = valueStr;
			// For a value of [["S","M"],["L"]] this yields valueList [[S, M], [L]], with each
			// row's entries kept in order.
			JSONArray valueArray = new JSONArray(valueStr);
			for (int i = 0; i < valueArray.length(); i++) {
				ArrayList<String> order = new ArrayList<String>();
				for (int j = 0; j < valueArray.getJSONArray(i).length(); j++) {
					order.add(valueArray.getJSONArray(i).getString(j));
				}	
				productItemSize.valueList.add(order);
			}
		} catch (Exception e) {
			// a malformed "value" leaves valueList partly filled
		}
		// Read after the try block, so these fields are set even when "value" fails to parse.
		productItemSize.id = json.optLong("id");
		productItemSize.itemId = json.optString("itemId");
		productItemSize.sizePropertyTemplateId = json.optLong("sizePropertyTemplateId");
		productItemSize.status = json.optInt("status");
		return productItemSize;
	}
	
	
}
