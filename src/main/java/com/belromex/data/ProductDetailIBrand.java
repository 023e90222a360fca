/*
 * Holds a brand record (names, description, logo, status, category, counts and timestamps) built
 * from JSON by Gson field-name mapping. getInfo lazily supplies the shared instance used to call
 * create.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductDetailIBrand extends Entity implements
		Entity.Builder<ProductDetailIBrand> {

	public ProductDetailIBrand() {
	}

	private static ProductDetailIBrand info;

	/**
	 * 获取单例
	 */
	public static Builder<ProductDetailIBrand> getInfo() {
		if (null == info) {
			info = new ProductDetailIBrand();
		}
		return info;
	}

	public long id;
	public String cName;
	public String eName;
	public String description;
	public String logo;
	public int status;
	public long mainCategoryId;
	public String categoryName;
	public int collection;
	public long createdAt;
	public long updatedAt;

	@Override
	public ProductDetailIBrand create(JSONObject json) {
		ProductDetailIBrand productDetailIBrand = new ProductDetailIBrand();
		// json must be non-null. Gson matches keys to field names exactly, so cName and eName are
		// filled only from keys spelled that way.
		productDetailIBrand = new Gson().fromJson(json.toString(), ProductDetailIBrand.class);
		return productDetailIBrand;
	}

}
