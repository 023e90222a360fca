/*
 * Aggregates what a product page shows: the item, SKU properties and map, brand, images, price
 * ranges, group-buy and time-limit data, shipping, coupons, a sample comment and a size chart.
 * create checks "itemOff" first. When it is true, create returns a fresh object with only itemOff
 * set; otherwise Gson maps the whole JSON onto a new ProductDetail, then itemSize is rebuilt by
 * ProductItemSize.create and comboInfo by ComboInfo.create when a "combo" key exists. getInfo
 * lazily keeps the shared instance used to call create, which ProductInfo does for its "detail"
 * object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ProductDetail extends Entity implements Entity.Builder<ProductDetail> {

	private static ProductDetail info;

	public ProductDetail() {

	}

	public ComboInfo comboInfo;

	/**
	 * When item is null this returns a new empty ProductDetailItem without storing it. Callers
	 * therefore never get null, but changes made to that empty object are lost.
	 */
	public ProductDetailItem getItem() {
		if (null == item) {
			return new ProductDetailItem();
		}
		return item;
	}

	public void setItem(ProductDetailItem item) {
		this.item = item;
	}

	public static Builder<ProductDetail> getInfo() {
		if (null == info) {
			info = new ProductDetail();
		}
		return info;
	}

	public ProductDetailItem item;// 产品详情
	public float matchScore;// 描述相符
	/**
	 * The list and object initializers survive only when the JSON omits the key. A key holding
	 * JSON null makes Gson set the field to null.
	 */
	public ArrayList<SkuMetaPropertyInfo> skuMetaPropertyList = new ArrayList<SkuMetaPropertyInfo>();// sku属性列表
	public Sku sku;// sku
	public ProductDetailIBrand brand;// 品牌
	public String message = "";
	public ArrayList<ProductMetaPropertyInfo> itemMetaPropertyList = new ArrayList<ProductMetaPropertyInfo>();// 物品属性列表
	public ArrayList<ItemImage> itemImageList = new ArrayList<ItemImage>();// 物品图片列表
	public ProductItemDesc itemDesc;// 商品简述
	public int count;
	public boolean fullCutActivity;// 是否有满减活动
	public double minDiscountPrice;// 抵用最小价格 元
	public double maxDiscountPrice;// 抵用最大价格
	public double saleMaxPrice;// 销售最大价格
	public double saleMinPrice;// 销售最小价格
	public double maxMemberPrice;// 销售最大会员价格
	public double minMemberPrice;// 销售最小会员价格
	public ProductShopVo shopOverviewVo;// 商家概述
	public int imageCount;
	public boolean itemOff;
	public long now;																		
	/**
	 * Filled by Gson from a JSON object: each property name becomes a key and its value is parsed
	 * as a Sku.
	 */
	public HashMap<String, Sku> skuMap = new HashMap<String, Sku>();
	public int collectiveActivityStatus;// 拼团活动状态
	public int collectiveItemStatus;// 拼团状态
	public int collectiveTotal;// 多少人拼团
	public ArrayList<PinGroupInfo> collectivePage = new ArrayList<PinGroupInfo>(); // 参与拼团买家
	public CollectiveItem collectiveItem = new CollectiveItem(); // 拼团活动
	public ProductFreightShippingInfo shippingVo; // 运费规则参数说明，买家地址列表,买家是否处买家地址范围内
	public ProductLimitDeal timeLimitDeals;// 限时折扣信息
	public ArrayList<CouponsListInfo> couponBatchList = new ArrayList<CouponsListInfo>();
	public String lessPriceFlag = "";
	public String distributionUrl;
	public ProductEvaluatItem comment = new ProductEvaluatItem();
	public SellerPhysicalShopInfo sellerPhysicalShop;
	public ProductItemSize itemSize;// 尺码
	public String itemUrl;
	public String scheduleId;
	public ThreeActivityInfo threeActivity;
	public String shareMiniAppUrl;
	public int sellerType;// 店铺类型

	@Override
	public ProductDetail create(JSONObject json) {

		ProductDetail productDetail = new ProductDetail();
		// * 根据商品的自动上下架状态判定是否继续执行
		Boolean isOff = json.optBoolean("itemOff", false);
		// A taken-down item skips all other parsing, so item stays null (getItem then supplies an
		// empty one) and the lists stay empty.
		if (isOff) {
			productDetail.itemOff = true;
		} else {

			productDetail.item = ProductDetailItem.getInfo().create(
					json.optJSONObject("item"));

			if (null != json.optJSONObject("sku")) {
				productDetail.sku = Sku.getInfo().create(
						json.optJSONObject("sku"));
			}
			// json must be non-null. The nested objects, lists and skuMap are all filled here from
			// the same JSON by field name.
			productDetail = new Gson().fromJson(json.toString(),
					ProductDetail.class);

			// Replaces Gson's itemSize with the dedicated parser, which also fills valueList from
			// the "value" string. A missing "itemSize" makes it null.
			productDetail.itemSize = ProductItemSize.getInfo().create(json.optJSONObject("itemSize"));

			// has is true even when "combo" holds JSON null, and in that case ComboInfo.create
			// receives null.
			if (json.has("combo")) {
				productDetail.comboInfo = ComboInfo.getInfo().create(
						json.optJSONObject("combo"));
			}

		}

		return productDetail;
	}

}
