/*
 * Holds the core product record: identifiers, price levels, sale limits, counters, stock, status
 * and sale window, parsed from JSON by Gson in create. getInfo lazily keeps a shared instance used
 * to call create. ProductDetail's getItem falls back to a new empty instance when no item was
 * parsed.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductDetailItem extends Entity implements
		Entity.Builder<ProductDetailItem> {

	private static ProductDetailItem info;

	public ProductDetailItem() {
	}

	public static Builder<ProductDetailItem> getInfo() {
		if (null == info) {
			info = new ProductDetailItem();
		}
		return info;
	}

	/**
	 * A boxed Long, unlike the other numeric fields, so id stays null rather than 0 when the key
	 * is missing.
	 */
	public Long id;
	public String name;
	public long sellerAccountId;
	public long sellerCategoryId;
	public long brandId;
	public long categoryId;
	public String articleNumber;
	public int deliveryType;
	public double salePrice;
	public double marketPrice;
	public double costPrice;
	public double lowPrice;
	public double highPrice;
	public double wirelessPrice;
	public int saleMinNum;
	public int saleMaxNum;
	public int sevenDispute;
	public int clickCount;
	public int soldNum;
	public int favoritesNum;
	public int commentCount;
	public int stockNum;
	public int unit;
	public double weight;
	public String brandName;
	public String brief;
	public int type;
	public int average;
	public int status;
	public long flag;
	public long autoShelvesTime;
	public long saleBegin;
	public long saleEnd;
	public int saleType;
	public String iconImageKey;
	public int activityStatus;// 活动状态
	public String activitySubtitle;

	/**
	 * On the empty fallback item from ProductDetail.getItem this returns 0, since stockNum is a
	 * primitive int.
	 */
	public int getStockNum() {
		return stockNum;
	}
	@Override
	public ProductDetailItem create(JSONObject json) {
		ProductDetailItem productDetailItem = new ProductDetailItem();
		// json must be non-null. Gson accepts numbers sent as JSON strings for numeric fields, but
		// non-numeric text throws JsonSyntaxException.
		productDetailItem = new Gson().fromJson(json.toString(), ProductDetailItem.class);
		return productDetailItem;
	}

}
