/*
 * Wraps a review page under the key "comments", and create builds the whole tree down to replies
 * with one Gson call. getInfo lazily keeps the shared instance on which create is called.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductEvaluateInfo extends Entity implements
		Entity.Builder<ProductEvaluateInfo> {

	public ProductEvaluateInfo() {
	}

	public static Builder<ProductEvaluateInfo> getInfo() {
		if (null == info) {
			info = new ProductEvaluateInfo();
		}
		return info;
	}

	private static ProductEvaluateInfo info;
	public ProductEvaluate comments = new ProductEvaluate();

	@Override
	public ProductEvaluateInfo create(JSONObject json) {
		ProductEvaluateInfo productEvaluateInfo = new ProductEvaluateInfo();
		// json must be non-null. A missing "comments" key leaves the empty ProductEvaluate from
		// the initializer.
		productEvaluateInfo = new Gson().fromJson(json.toString(),
				ProductEvaluateInfo.class);
		return productEvaluateInfo;
	}

}
