/*
 * Maps one carousel entry of a promotion response onto a PromotionCarouselInfo; PromotionResult
 * creates one for each element of its carousel array. getInfo's lazily built static instance
 * serves only as a factory.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PromotionCarouselInfo extends Entity implements Entity.Builder<PromotionCarouselInfo> {
	private static PromotionCarouselInfo promotionCarouselInfo;
	public String picUrl;//图片url
	public String naviUrl;//连接跳转
	
	public String itemId;//商品id
	public String shopId;//专柜id
	public String type;//专柜等类型
	public String title;//专柜等名称

	public static Builder<PromotionCarouselInfo> getInfo(){
		if (promotionCarouselInfo == null) {
			promotionCarouselInfo = new PromotionCarouselInfo();
		}
		return promotionCarouselInfo;
	}
	
	@Override
	public PromotionCarouselInfo create(JSONObject itemInfo) {
		PromotionCarouselInfo itemInfo1 = new PromotionCarouselInfo();
		// The image URL comes from the "pic" key, not "picUrl".
		itemInfo1.picUrl = itemInfo.optString("pic");
		itemInfo1.naviUrl = itemInfo.optString("naviUrl");
		
		// itemId is read from the "id" key. Because every field is a String, a numeric id such as
		// 1024 arrives as "1024".
		itemInfo1.itemId = itemInfo.optString("id");
		itemInfo1.shopId = itemInfo.optString("shopId");
		itemInfo1.type = itemInfo.optString("type");
		itemInfo1.title = itemInfo.optString("title");
		return itemInfo1;
	}

}
