/*
 * Builds a product entry from JSON by hand. Scalar fields are read directly, the "detail" object
 * goes through ProductDetail.create, and the "skuSizeList", "skuColorList" and "activityInfo"
 * arrays become SkuInfo and ActivityInfo objects, one per element, through their shared builders.
 * ProductItemInfo calls create for every element of its productList, and getInfo lazily keeps the
 * shared instance create runs on.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

@Table(name = "t_product")
public class ProductInfo extends Entity implements Entity.Builder<ProductInfo> {

	private static ProductInfo product;

	public ProductInfo() {

	}

	public static Builder<ProductInfo> getInfo() {
		if (null == product) {
			product = new ProductInfo();
		}
		return product;
	}

	@Id
	public int id;
	public long shopId;
	public String pName; // 商品label
	public String pic;
	public String[] pics;
	public String size; // 商品尺码
	public String color;// 商品颜色
	public int productNum;
	public int skuid;
	public double price;// 价格
	public double priceOrigin;// 原价
	public double preferential;// 优惠
	public int soldNum;// 总销量
	public int favorite;// 是否收藏
	public ProductDetail detail;
	public boolean isChecked;
	public boolean editable;
	public ArrayList<ActivityInfo> activityInfo = new ArrayList<ActivityInfo>();// 活动满减促销
	public ArrayList<SkuInfo> skuSizeList = new ArrayList<SkuInfo>();
	public ArrayList<SkuInfo> skuColorList = new ArrayList<SkuInfo>();

	@Override
	public ProductInfo create(JSONObject json) {

		ProductInfo productInfo = new ProductInfo();

		productInfo.id = json.optInt("id");
		productInfo.shopId = json.optLong("shopId");
		productInfo.pName = json.optString("pName");
		productInfo.pic = json.optString("pic");
		// Splits the same "pic" string on commas, so "a.jpg,b.jpg" gives pics {"a.jpg","b.jpg"}
		// while pic keeps the whole string.
		productInfo.pics = json.optString("pic").split(",");
		productInfo.size = json.optString("size");
		productInfo.color = json.optString("color");
		productInfo.productNum = json.optInt("productNum");
		// A missing price value becomes NaN, not 0, because optDouble is given no fallback.
		productInfo.price = json.optDouble("price");
		productInfo.priceOrigin = json.optDouble("priceOrigin");
		productInfo.preferential = json.optDouble("preferential");
		productInfo.soldNum = json.optInt("soldNum");
		productInfo.favorite = json.optInt("favorite");

		// A missing or non-object "detail" passes null, and ProductDetail.create then calls
		// optBoolean on it and throws NullPointerException, so every product JSON needs a detail
		// object.
		productInfo.detail = ProductDetail.getInfo().create(
				json.optJSONObject("detail"));

		// skuid, isChecked and editable are not read here and keep their defaults.
		JSONArray skuSizeArray = json.optJSONArray("skuSizeList");
		if (null != skuSizeArray) {
			int sSize = skuSizeArray.length();
			// A new list replaces the initializer only when the array exists; otherwise the empty
			// default stays, so none of the three lists is null after create.
			productInfo.skuSizeList = new ArrayList<SkuInfo>();
			for (int i = 0; i < sSize; i++) {
				JSONObject sizeJson = skuSizeArray.optJSONObject(i);
				SkuInfo skuInfo = SkuInfo.getInfo().create(sizeJson);
				productInfo.skuSizeList.add(skuInfo);
			}
		}

		JSONArray skuColorArray = json.optJSONArray("skuColorList");
		if (null != skuColorArray) {
			int sCSize = skuColorArray.length();
			productInfo.skuColorList = new ArrayList<SkuInfo>();
			for (int i = 0; i < sCSize; i++) {
				JSONObject colorJson = skuColorArray.optJSONObject(i);
				SkuInfo skuColorInfo = SkuInfo.getInfo().create(
						colorJson);
				productInfo.skuColorList.add(skuColorInfo);
			}
		}

		JSONArray activityArray = json.optJSONArray("activityInfo");
		if (null != activityArray) {
			int sActivity = activityArray.length();
			productInfo.activityInfo = new ArrayList<ActivityInfo>();
			for (int i = 0; i < sActivity; i++) {
				JSONObject activityJson = activityArray.optJSONObject(i);
				// Each element goes through the same shared ActivityInfo builder, and the JSON
				// array order is kept.
				ActivityInfo currentActivity = ActivityInfo.getInfo()
						.create(activityJson);
				productInfo.activityInfo.add(currentActivity);
			}
		}
		return productInfo;
	}

}
