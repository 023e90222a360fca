/*
 * Turns one product JSON object into a ProductDao, copying the scalar fields and the color and
 * size option arrays into string lists. getDao lazily builds one shared instance that is used only
 * to call create, and create always returns a new object. isChecked and editable are not read from
 * JSON, so they start false for every parsed product.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductDao extends Entity implements Entity.Builder<ProductDao> {
	private static ProductDao productDao;
	public String pic = "";
	public int preferential;
	public String color;
	public int id;
	public String rebate = "";
	public int price;
	public double priceOrigin;
	public int productNum;
	public long shopId;
	public String skuName = "";
	public ArrayList<String> skucolorList;
	public ArrayList<String> skuSizeList;
	public String size;
	public boolean isChecked = false;
	public boolean editable = false; // 是否可编辑,默认为false,不可编辑

	public static Builder<ProductDao> getDao() {
		if (ProductDao.productDao == null) {
			ProductDao.productDao = new ProductDao();
		}
		return ProductDao.productDao;
	}

	@Override
	public ProductDao create(JSONObject info) {
		ProductDao productDao = new ProductDao();
		productDao.id = info.optInt("id");
		productDao.pic = info.optString("pic");
		productDao.rebate = info.optString("rebate");
		// optInt truncates a fractional value, so a price of 19.9 becomes 19, and it yields 0 when
		// the key is absent.
		productDao.price = info.optInt("price");
		// optDouble yields NaN, not 0, when priceOrigin is absent.
		productDao.priceOrigin = info.optDouble("priceOrigin");
		productDao.productNum = info.optInt("productNum");
		productDao.shopId = info.optLong("shopId");
		productDao.skuName = info.optString("skuName");
		productDao.color = info.optString("color");
		productDao.preferential = info.optInt("preferential");
		productDao.size = info.optString("size");
		// skucolorList and skuSizeList are expected to be JSON arrays. optJSONArray returns null
		// otherwise, and the loops below then leave the list empty.
		JSONArray skucolorList = info.optJSONArray("skucolorList");
		productDao.skucolorList = new ArrayList<String>();
		for (int i = 0; skucolorList != null && i < skucolorList.length(); i++) {
			String item = skucolorList.optString(i);
			productDao.skucolorList.add(item);
		}
		// The same local is reused for the size array. Both lists are non-null after create, even
		// when the JSON has neither array.
		skucolorList = info.optJSONArray("skuSizeList");
		productDao.skuSizeList = new ArrayList<String>();
		for (int i = 0; skucolorList != null && i < skucolorList.length(); i++) {
			String item = skucolorList.optString(i);
			productDao.skuSizeList.add(item);
		}
		return productDao;
	}

}
