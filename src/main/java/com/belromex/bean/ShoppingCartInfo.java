/*
 * Builds one seller's cart entry from JSON. The "sellerVO" object becomes sellerListInfo, and each
 * element of "moneyOffVOList" becomes a CartLineListInfo, kept in array order. The cart list and
 * the two discount maps are left empty and reducePrice is left at zero, so they are filled after
 * parsing. getInfo returns a shared, lazily made builder that create never changes.
 */
package com.belromex.bean;

import android.util.SparseArray;

import com.belromex.data.CartListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 购物车实体类(放在cartItem集合中)
 */

public class ShoppingCartInfo extends Entity implements
		Entity.Builder<ShoppingCartInfo> {
	/**
	 * Shared builder instance, made on the first getInfo call.
	 */
	private static ShoppingCartInfo cartInfo;
	public SellerListInfo sellerListInfo = new SellerListInfo();// 店铺信息(放在sellVO中)
	public ArrayList<CartLineListInfo> cartLineListInfos = new ArrayList<CartLineListInfo>();// 商品信息与规格信息的实体（放在cartLineIemList集合中）
	public ArrayList<CartListInfo> allCartListInfo = new ArrayList<CartListInfo>();// 购物车每个对象实体（放在所有对象中
																					// 一般用户IndexPath
																					// 和区分
																					// 购物车中对象，下单对象）
	// =value 满减优惠第一个key=每一个商品（带SKU规格的整体）value=最大的优惠总额（用来平均但对于每一equalPrice
	public SparseArray<Integer> actPMap = new SparseArray<Integer>();
	// 第二个优惠key=每一个商品的规格（带SKU规格的局部）=value 最大的优惠总额 用来购买会按照商品套餐 优惠递减
	public SparseArray<Integer> actSMap = new SparseArray<Integer>();
	public double reducePrice; // 快速购物车的优惠总额（用于改变形势 都为0 即可）

	public static Builder<ShoppingCartInfo> getInfo() {
		if (cartInfo == null) {
			cartInfo = new ShoppingCartInfo();
		}
		return cartInfo;
	}

	@Override
	public ShoppingCartInfo create(JSONObject json) {
		ShoppingCartInfo cartInfo = new ShoppingCartInfo();
		org.json.JSONObject sellerJson = json.optJSONObject("sellerVO");
		cartInfo.sellerListInfo = new SellerListInfo().create(sellerJson);
		JSONArray moneyOffVOList = json.optJSONArray("moneyOffVOList");
		// The null check sits in the loop condition, so an absent array adds no lines instead of
		// throwing.
		for (int i = 0; moneyOffVOList != null && i < moneyOffVOList.length(); i++) {
			JSONObject moneyOff = moneyOffVOList.optJSONObject(i);
			cartInfo.cartLineListInfos.add(new CartLineListInfo()
					.create(moneyOff));
		}
		// Sets new empty containers and a zero total, so every parsed entry starts with no
		// discount data.
		cartInfo.allCartListInfo = new ArrayList<CartListInfo>();
		cartInfo.actPMap = new SparseArray<Integer>();
		cartInfo.actSMap = new SparseArray<Integer>();
		cartInfo.reducePrice = 0;
		return cartInfo;
	}
}
