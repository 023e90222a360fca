/*
 * Parses a promotion response whose "promotionCarouselList" array becomes a list of
 * PromotionCarouselInfo, one per element and in array order. Unlike most builders here, create
 * stores its new result in the static field. A later getInfo call therefore returns the most
 * recently parsed result rather than a blank instance.
 */
package com.belromex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PromotionResult extends Entity implements Entity.Builder<PromotionResult> {
	private static PromotionResult promotionResult;
	public ArrayList<PromotionCarouselInfo> promotionCarouselInfos;
	
	public static Builder<PromotionResult> getInfo(){
		if (promotionResult == null) {
			promotionResult = new PromotionResult();
		}
		return promotionResult;
	}

	@Override
	public PromotionResult create(JSONObject resultObject) {
		promotionResult = new PromotionResult();
		JSONArray promotionCarouselList = resultObject.optJSONArray("promotionCarouselList");
		ArrayList<PromotionCarouselInfo> promotionCarouselInfos = null;
		if (promotionCarouselList != null) {
			promotionCarouselInfos = new ArrayList<PromotionCarouselInfo>();
			for(int i = 0; i < promotionCarouselList.length(); i++){
				JSONObject promotionCarouselObject = promotionCarouselList.optJSONObject(i);
				// A fresh PromotionCarouselInfo acts as the builder here instead of the shared one
				// from getInfo; either way create returns a new object.
				PromotionCarouselInfo promotionCarouselInfo = new PromotionCarouselInfo().create(promotionCarouselObject);
				promotionCarouselInfos.add(promotionCarouselInfo);
			}
		}
		// The list is built for this call only. If "promotionCarouselList" is absent, the result
		// gets a null list.
		promotionResult.promotionCarouselInfos = promotionCarouselInfos;
		return promotionResult;
	}

}
