/*
 * Turns one account's online-cart JSON into a ShoppingCarListInfo. It holds the account id, the
 * nickname and a ShoppingCartDataInfo built from the nested "shoppingCart" object. getInfo hands
 * out one lazily made shared instance, whose create builds and returns a fresh object on each
 * call.
 */
package com.belromex.bean;

import com.belromex.data.ShoppingCartDataInfo;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ShoppingCarListInfo extends Entity implements
		Entity.Builder<ShoppingCarListInfo> {
	/**
	 * Shared instance returned by getInfo. It is public, so other code can read or replace it
	 * directly.
	 */
	public static ShoppingCarListInfo shoppingCarListInfo;
	public long accountId;
	public String nickName;
	public ShoppingCartDataInfo ShoppingCarDataInfo = new ShoppingCartDataInfo();// 购物车列表实体（放在在线购物车中）

	public static Builder<ShoppingCarListInfo> getInfo() {
		if (shoppingCarListInfo == null) {
			shoppingCarListInfo = new ShoppingCarListInfo();
		}
		return shoppingCarListInfo;
	}

	@Override
	public ShoppingCarListInfo create(JSONObject json) {
		ShoppingCarListInfo shoppingCarListInfo = new ShoppingCarListInfo();
		shoppingCarListInfo.accountId = json.optLong("accountId");
		shoppingCarListInfo.nickName = json.optString("nickName");
		// When "shoppingCart" is absent, optJSONObject yields null, and that null is still passed
		// to ShoppingCartDataInfo.create.
		org.json.JSONObject shoppingCart = json.optJSONObject("shoppingCart");
		shoppingCarListInfo.ShoppingCarDataInfo = new ShoppingCartDataInfo()
				.create(shoppingCart);
		return shoppingCarListInfo;
	}
}
