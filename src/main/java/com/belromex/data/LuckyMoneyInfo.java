/*
 * Describes one coupon or red packet: amounts, conditions, time bounds, state codes and several
 * local boolean flags. The whole object is filled by Gson from the JSON text. `getUseRangeTip`
 * turns the numeric `usingRange` code into a display label. `getInfo` returns the shared factory
 * instance, and `create` returns a new object for each call.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LuckyMoneyInfo extends Entity implements
		Entity.Builder<LuckyMoneyInfo> {
    private static LuckyMoneyInfo info;
    public long id;
    public String codNum;//	红包编号
    public String names;//	适用范围标签名
    public int expire;//剩余时间
    public int status;//	状态（false：无效，true:有效）
    public int types;//	类型（1：优惠券，2：珠币，3：现金券）
    public String version;//	版本号
    public long accountId;//	折扣券所属用户ID
    public double useCondition;//	使用条件（满多少可用）
    public double denomination;//	优惠券金额
    public String batchCode;
    public long createAt;
    public long useDatedAt;//	使用时间
    public String surplusTimeStr;//距离过期剩余时间
    public String remarks;//	注释
    public long now;
    public long overTime;
    /**
     * Starts as an empty string, so it is non-null unless the JSON sets it to null explicitly.
     */
    public String typeText = "";

    public int useStatus;
    public int validDate;
    public long efficientDate;
    public long efficientEndDate;

    public String useWayText;

    public String usingRangeIds;
    public int usingRange;
    public int useWay;

    public int userType;

    public String enumStatus;
    public String enumType;

    /**
     * These flags are filled only if the JSON carries keys with the same names; otherwise they
     * start as false.
     */
    public boolean isCheck;
    public boolean isUp;
    public boolean isFirst;
    public long provideDate;
    public int efficientType;


	public LuckyMoneyInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call and reuses it afterwards.
	 */
	public static Builder<LuckyMoneyInfo> getInfo() {
		if (info == null) {
			info = new LuckyMoneyInfo();
		}
		return info;
	}

    /**
     * Maps codes 0 to 4 to fixed labels. Any other code, including a negative one, returns an
     * empty string. For example, `usingRange` 3 returns the shop-specific label and 7 returns "".
     */
    public String getUseRangeTip() {
        switch (usingRange) {
            case 0:
                return "全场通用";
            case 1:
                return "指定类目可用";
            case 2:
                return "指定商品可用";
            case 3:
                return "指定店铺可用";
            case 4:
                return "指定平台可用";
            default:
                return "";
        }
    }

    @Override
	public LuckyMoneyInfo create(JSONObject json) {
        LuckyMoneyInfo info ;
		// Gson matches JSON keys to these field names. `typeText` keeps its empty-string start
		// when its key is absent.
		info = new Gson().fromJson(json.toString(), LuckyMoneyInfo.class);
		return info;
	}

}
