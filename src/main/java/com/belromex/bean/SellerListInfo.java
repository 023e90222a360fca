/*
 * Holds one seller's data: identity strings, type flags, a coupon list parsed from JSON, and
 * selection and delivery state that create never fills. create reads a seller JSON object and
 * appends one CouponsListInfo for each element of "couponsList". A null object yields an instance
 * that carries only its defaults. getInfo lazily makes a static instance that acts only as a
 * builder.
 */
package com.belromex.bean;

import android.util.SparseArray;

import com.belromex.data.CouponsListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SellerListInfo extends Entity implements Entity.Builder<SellerListInfo> {
	private static SellerListInfo sellerListInfo;
	/**
	 * Starts empty and is only appended to by create, so a seller without coupons has an empty
	 * list rather than null.
	 */
	public ArrayList<CouponsListInfo> couponsListInfos = new ArrayList<CouponsListInfo>();
	public String sellerId;
	public String sellerName;
	public String sellerEname;
	
	public String redPacketJson;
	public String sellerNickName;
	public String sellerAccountId;
	public String sellerBrandId;
	public String sellerShopId;
	public int sellerType;
	public boolean shanXi;
	public boolean isChecked = false;// 标记店铺是否处于选择状态
	public boolean isInvalid;//标记本店铺是否有失效商品
	public boolean editable = false; // 是否可编辑,默认为false,不可编辑
	public String message = null;
	public String buyDirectlyMessage = null;
	public double radbagFree;
	/**
	 * The three SparseArrays are keyed by int and start empty; create does not fill them.
	 */
	public SparseArray<Integer> deliveryTypeList = new SparseArray<Integer>();//全部发货申请结果集合
	public SparseArray<Double> deliveryFeeList = new SparseArray<Double>();//全部发货邮费结果结合
	public SparseArray<String> deliverysList = new SparseArray<String>();//全部发货每一个商品的错误提示

	/**
	 * ReductionInfo is a non-static inner class, so every instance, including the one its getInfo
	 * builds, needs an enclosing SellerListInfo. Its getInfo is an instance method that caches a
	 * builder per instance, not per class.
	 */
	public class ReductionInfo extends Entity implements Builder<ReductionInfo> {
		public double rulePrice;
		public String ruleName;
		public String ruleId;
		// created lazily in getInfo()
		private ReductionInfo info;

		public Builder<ReductionInfo> getInfo() {
			if (info == null) {
				info = new ReductionInfo();
			}
			return info;
		}

		@Override
		public ReductionInfo create(JSONObject object) {
			ReductionInfo reductionInfo = new ReductionInfo();
			// rulePrice becomes NaN when absent, because optDouble has no 0 fallback.
			reductionInfo.rulePrice = object.optDouble("rulePrice");
			reductionInfo.ruleName = object.optString("ruleName");
			reductionInfo.ruleId = object.optString("ruleId");
			return reductionInfo;
		}

	}

	public static Builder<SellerListInfo> getInfo() {
		if (sellerListInfo == null) {
			sellerListInfo = new SellerListInfo();
		}
		return sellerListInfo;
	}

	@Override
	public SellerListInfo create(JSONObject object) {
		SellerListInfo sellerListInfo = new SellerListInfo();
		// A null object is accepted here: the method returns a new instance whose strings stay
		// null and whose list and SparseArrays stay empty.
		if (object != null) {
			sellerListInfo.sellerId = object.optString("sellerId");
			sellerListInfo.sellerName = object.optString("sellerName");
			sellerListInfo.sellerEname = object.optString("sellerEname");
			
			sellerListInfo.redPacketJson = object.optString("redPacketJson");
			sellerListInfo.sellerNickName = object.optString("sellerNickName");
			sellerListInfo.sellerAccountId = object.optString("sellerAccountId");
			sellerListInfo.sellerBrandId = object.optString("sellerBrandId");
			sellerListInfo.sellerShopId = object.optString("sellerShopId");
			sellerListInfo.sellerType = object.optInt("sellerType");
			sellerListInfo.shanXi = object.optBoolean("shanXi");
			// radbagFree is always set to 0 instead of being read from the JSON.
			sellerListInfo.radbagFree = 0;
			JSONArray couponsList = object.optJSONArray("couponsList");
			if (couponsList != null && couponsList.length() > 0) {
				for (int i = 0; i < couponsList.length(); i++) {
					JSONObject couponsLi = couponsList.optJSONObject(i);
					sellerListInfo.couponsListInfos.add(new CouponsListInfo()
							.create(couponsLi));
				}
			}
		}

		return sellerListInfo;
	}
}
