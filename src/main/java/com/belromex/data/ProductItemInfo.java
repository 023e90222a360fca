/*
 * Parses a product group made of an id, a banner string and a productList array. Each array
 * element becomes a ProductInfo through ProductInfo.create, in array order. getInfo lazily keeps
 * the shared instance that create runs on.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductItemInfo extends Entity implements Entity.Builder<ProductItemInfo> {

	private static ProductItemInfo product;

	public ProductItemInfo() {

	}

	public static Builder<ProductItemInfo> getInfo() {
		if (null == product) {
			product = new ProductItemInfo();
		}
		return product;
	}

	public int id;
	public String banner;
	public ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

	@Override
	public ProductItemInfo create(JSONObject json) {

		ProductItemInfo productItemInfo = new ProductItemInfo();
		productItemInfo.id = json.optInt("id");
		productItemInfo.banner = json.optString("banner");
		JSONArray productList = json.optJSONArray("productList");
		// Without a "productList" array the empty default list stays. With one, each element must
		// be an object carrying "detail", because ProductInfo.create passes that object on to
		// ProductDetail.create.
		if (null != productList) {
			int size = productList.length();
			productItemInfo.productList = new ArrayList<ProductInfo>();
			for (int i = 0; i < size; i++) {
				JSONObject productJson = productList.optJSONObject(i);
				ProductInfo productInfo = ProductInfo.getInfo().create(
						productJson);
				productItemInfo.productList.add(productInfo);
			}
		}

		return productItemInfo;
	}
}
