/*
 * Promotion rule for an activity: member level, purchase limit, reduction amount and condition,
 * their type codes and free-postage values. The amounts minus and conditionAmount are strings
 * while the type codes are ints; the class registers as an Entity.Builder with a shared instance
 * from getInfo.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RuleListInfo extends Entity implements Entity.Builder<RuleListInfo> {
	/**
	 * 主key
	 */
	public long id;
	
	
	/**
	 * 活动Id
	 */
	public long activityId;
	/**
	 * 会员（等级）
	 */
	public int level;
	/**
	 * 限购商品数（0不限购）
	 */
	public int limitIt;
	/**
	 * 立减额
	 */
	public String minus;
	/**
	 * 条件值
	 */
	public String conditionAmount;
	/**
	 * 满减类型（1不满减）
	 */
	public int minusType;
	/**
	 * 条件值类型 1 元 2件
	 */
	public int conditionType;
	/**
	 * 会员免邮费
	 */
	public int freePost;
	/**
	 * 邮费额
	 */
	public int promotionSellerFreePosts;
	
	

	private static RuleListInfo info;
	public static Builder<RuleListInfo> getInfo() {
		if(info==null)
		{
			info=new RuleListInfo();
		}
		return info;
	}
	
	@Override
	public RuleListInfo create(JSONObject obj) {
		return null;
		
	}

}
