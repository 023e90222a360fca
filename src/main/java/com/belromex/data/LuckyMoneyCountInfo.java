/*
 * Holds the coupon counters by state (expired, used up, invalid, usable) and fills them with Gson.
 * The class implements the raw `Entity.Builder`, so `create` is typed to return `Object` and
 * callers must cast the result. `toString` prints all four counters.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LuckyMoneyCountInfo extends Entity implements
		Entity.Builder {
    private static LuckyMoneyCountInfo info;
    public int invalidCount;//	已过期的优惠券数
    public int useCount;//	已用完的优惠券数
    public int loseCount;//	餐厅下线或其他原因失效的优惠券数
    public int canUseCount;


	public LuckyMoneyCountInfo(){
		
	}
	
	/**
	 * Returns the shared factory, creating it on the first call.
	 */
	public static Builder<LuckyMoneyCountInfo> getInfo() {
		if (info == null) {
			info = new LuckyMoneyCountInfo();
		}
		return info;
	}

    @Override
	public Object create(JSONObject json) {
		LuckyMoneyCountInfo info = new LuckyMoneyCountInfo();
		// A missing counter key leaves that counter at 0.
		info = new Gson().fromJson(json.toString(), LuckyMoneyCountInfo.class);
		return info;
	}

    @Override
    public String toString() {
        // Example output: `LuckyMoneyCountInfo{invalidCount=2, useCount=1, loseCount=0,
        // canUseCount=5}`.
        return "LuckyMoneyCountInfo{" +
                "invalidCount=" + invalidCount +
                ", useCount=" + useCount +
                ", loseCount=" + loseCount +
                ", canUseCount=" + canUseCount +
                '}';
    }
}
