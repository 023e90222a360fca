/*
 * Fills a WeChat official-account follower profile from JSON. create sets the subscription flag,
 * identity, nickname, sex, locale, location, avatar, subscribe time and union id. Several keys are
 * all lowercase ("openid", "headimgurl", "unionid") while "subscribeTime" is camel case, so each
 * key string must match the payload exactly.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class WxMpUser extends Entity implements Entity.Builder<WxMpUser> {
	private static WxMpUser wxMpUser;
	/**
	 * 用户是否订阅该公众号标识，值为0 时，代表此用户没有关注该公众号，拉取不到其余信息。
	 */
	public Boolean subscribe;

	/**
	 * 用户的标识，对当前公众号唯一。 ，是区分不同公众号的 唯一标识
	 */
	public String openId;

	/**
	 * 用户的昵称。
	 */
	public String nickname;

	/**
	 * 用户的性别，值为1 时是男性，值为2 时是女性，值为0 时是未知
	 */
	public String sex;

	/**
	 * 用户的语言，简体中文为zh_CN
	 */
	public String language;

	/**
	 * 用户所在城市。
	 */
	public String city;

	/**
	 * 用户所在省份。
	 */
	public String province;

	/**
	 * 用户所在国家。
	 */
	public String country;

	/**
	 * 用户头像url。
	 */
	public String headImgUrl;

	/**
	 * 用户关注时间，为时间戳
	 */
	public Long subscribeTime;

	/**
	 * 该用户所在公众号的唯一
	 * 如果开发者想要实现统一公众账号登录、检测多个公众号的用户关注情况等功能，
	 * 那么开发者在本步骤中，就需要区分包括服务号、订阅号、第三方平台所托管的公众号，
	 * 这些openid的归属是各自独立的，这就需要保证这些公众号的ID是唯一的，
	 * 如果每个公众号返回的openid都是唯一
	 */
	public String unionId;

	/**
	 * 用户所在的分组ID（兼容旧的用户分组接口）
	 */
	public Integer groupId;

	/**
	 * 公众号运营者对粉丝的备注，公众号运营者可在微信公众平台用户管理界面对粉丝添加备注
	 */
	public String remark;

	public Integer sexId;

	public static Builder<WxMpUser> getInfo() {
		if (wxMpUser == null) {
			wxMpUser = new WxMpUser();
		}
		return wxMpUser;
	}

	@Override
	public WxMpUser create(JSONObject json) {
		WxMpUser wxMpUser = new WxMpUser();
		// optBoolean never returns null, so this Boolean is false, not null, when the key is
		// missing.
		wxMpUser.subscribe = json.optBoolean("subscribe");
		wxMpUser.openId = json.optString("openid");
		wxMpUser.nickname = json.optString("nickname");
		// Kept as the raw string, for example "1", with no conversion to a number.
		wxMpUser.sex = json.optString("sex");
		wxMpUser.language = json.optString("language");
		wxMpUser.city = json.optString("city");
		wxMpUser.province = json.optString("province");
		wxMpUser.country = json.optString("country");
		wxMpUser.headImgUrl = json.optString("headimgurl");
		// optLong returns 0 for a missing key, and that value is autoboxed into a non-null Long.
		wxMpUser.subscribeTime = json.optLong("subscribeTime");
		wxMpUser.unionId = json.optString("unionid");
		return wxMpUser;
	}

}
