/*
 * Holds a product's short description: create reads the "desc" key into a new object, giving ""
 * when it is missing. getInfo lazily provides the shared instance on which create is called.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductItemDesc extends Entity implements Entity.Builder<ProductItemDesc> {

	private static ProductItemDesc info;

	public ProductItemDesc() {

	}

	public static Builder<ProductItemDesc> getInfo() {
		if (null == info) {
			info = new ProductItemDesc();
		}
		return info;
	}

	public String desc;

	@Override
	public ProductItemDesc create(JSONObject json) {
		ProductItemDesc productItemDesc = new ProductItemDesc();
		productItemDesc.desc = json.optString("desc");
		return productItemDesc;
	}
}
