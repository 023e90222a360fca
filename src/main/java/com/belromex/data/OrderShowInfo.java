/*
 * Parses the order confirmation response into addresses, valid and invalid item groups, usable and
 * disabled red bags, point data, an invoice title map and a delivery map. create fills each list
 * from its JSON array in order, passing elements to the builders of their types, and copies the
 * two maps key by key as strings. It also sets the chosen red bag amount and id to zero and the
 * coupon map to empty, none of which come from the JSON.
 */
package com.belromex.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class OrderShowInfo extends Entity implements Entity.Builder<OrderShowInfo> {
	public ArrayList<AddressInfo> userAddressMap = new ArrayList<AddressInfo>();// 地址
	public ArrayList<RegionListMapInfo> regionListMap = new ArrayList<RegionListMapInfo>();
	public boolean success;// 返回码
	public String msg;// 消息
	public String errorCode;// 错误码
	public ArrayList<ItemDateMapInfo> itemDateMap = new ArrayList<ItemDateMapInfo>();
	public ArrayList<ItemDateMapInfo> invalidateItemDataMapList = new ArrayList<ItemDateMapInfo>();

	public ArrayList<LuckyMoneyInfo> redbagList = new ArrayList<LuckyMoneyInfo>();
	/**
	 * Parsed with optLong, so it is 0 when the response has no defaultRedbagId key.
	 */
	public long defaultRedbagId;
	public PointVoInfo pointVoInfo;
	public HashMap<String, String> invoiceTitle = new HashMap<String, String>();
	public Long redbagId;
	public double radbagFree;
	public HashMap<Integer, Long> couponsMap = new HashMap<Integer, Long>();
	public int type;
	public HashMap<String, String> delivery = new HashMap<String, String>();
	public int curentPosition = 0;
	/**
	 * Stays null when the response has no defaultRedBag object, so readers must check it before
	 * use.
	 */
	public LuckyMoneyInfo defalutRedBag;
	public ArrayList<LuckyMoneyInfo> disabledRedBagVOList = new ArrayList<LuckyMoneyInfo>();

	private static OrderShowInfo orderShowInfo;

	public static Builder<OrderShowInfo> getInfo() {
		if (orderShowInfo == null) {
			orderShowInfo = new OrderShowInfo();
		}
		return orderShowInfo;
	}

	@Override
	public OrderShowInfo create(JSONObject json) {
		OrderShowInfo info = new OrderShowInfo();
		// Guarding null lets a caller pass a missing response and still get an object with empty
		// lists and maps instead of an exception.
		if (json != null) {
			info.msg = json.optString("msg");
			info.errorCode = json.optString("errorCode");
			info.success = json.optBoolean("success");
			info.type = json.optInt("type");

			info.defaultRedbagId = json.optLong("defaultRedbagId");// 默认红包
			JSONArray array = json.optJSONArray("userAddressMap");
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					AddressInfo address = new AddressInfo().create(object);
					info.userAddressMap.add(address);
				}
			}

			// The JSON key is itemDataMap while the field is itemDateMap; the spelling difference
			// is part of the mapping.
			array = json.optJSONArray("itemDataMap");
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					info.itemDateMap.add(new ItemDateMapInfo().create(object));
				}
			}

			array = json.optJSONArray("redbagList");
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);

					LuckyMoneyInfo homeItem = new LuckyMoneyInfo().create(object);
					info.redbagList.add(homeItem);
				}
			}
			array = json.optJSONArray("invalidateItemDataMapList");
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);

					ItemDateMapInfo homeItem = new ItemDateMapInfo().create(object);
					info.invalidateItemDataMapList.add(homeItem);
				}
			}
			
			// Parsed by the same builder as redbagList but into a separate list, so a bag's group
			// depends only on which array the response put it in.
			array = json.optJSONArray("disabledRedBagVOList");
			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);

					LuckyMoneyInfo homeItem = new LuckyMoneyInfo().create(object);
					info.disabledRedBagVOList.add(homeItem);
				}
			}
			JSONObject o = json.optJSONObject("pointVO");
			// PointVoInfo.create is called even when the response has no pointVO object, in which
			// case o is null here.
			info.pointVoInfo = new PointVoInfo().create(o);
			JSONObject redBagObject = json.optJSONObject("defaultRedBag");
			if (redBagObject!=null) {
				info.defalutRedBag= new LuckyMoneyInfo().create(redBagObject);
			}

			// Each parse starts with no red bag applied, that is an amount of 0.0 and an id of 0.
			info.radbagFree = 0.0;// 已使用红包
			info.redbagId = 0l;// 已使用红包id

			// 已使用优惠券
			info.couponsMap = new HashMap<Integer, Long>();
			JSONObject invoiceTitle = json.optJSONObject("invoiceTitle");
			if (invoiceTitle != null) {

				// optString turns any value into text, so a numeric entry such as 5 is stored as
				// "5".
				Iterator<String> jsonKeys = invoiceTitle.keys();
				while (jsonKeys.hasNext()) {
					String jsonKey = jsonKeys.next();
					String value = invoiceTitle.optString(jsonKey);
					info.invoiceTitle.put(jsonKey, value);
				}
			}

			// Delivery entries are copied the same way into a HashMap, which keeps no order of the
			// JSON keys.
			JSONObject delivery = json.optJSONObject("delivery");

			if (delivery != null) {

				Iterator<String> jsonKeys = delivery.keys();
				while (jsonKeys.hasNext()) {
					String jsonKey = jsonKeys.next();
					String value = delivery.optString(jsonKey);
					info.delivery.put(jsonKey, value);
				}
			}
		}
		return info;
	}

	/**
	 * A non-static inner class, so each RegionListMapInfo needs an enclosing OrderShowInfo to be
	 * created, and its cached builder belongs to one instance rather than being shared.
	 */
	class RegionListMapInfo extends Entity implements Builder<RegionListMapInfo> {

		private RegionListMapInfo regionListMapInfo;
		public String code;
		public String name;

		public Builder<RegionListMapInfo> getInfo() {
			if (regionListMapInfo == null) {
				regionListMapInfo = new RegionListMapInfo();
			}
			return regionListMapInfo;
		}

		@Override
		public RegionListMapInfo create(JSONObject json) {
			RegionListMapInfo info = new RegionListMapInfo();
			info.code = json.optString("code");
			info.name = json.optString("name");
			return info;
		}
	}
}
