/*
 * Wraps a red-packet page along with two timestamps and is parsed in one step by Gson. `getInfo`
 * returns the shared factory instance, and `create` returns a newly parsed object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class LuckMoneyListInfo extends Entity implements
		Entity.Builder<LuckMoneyListInfo> {
    private static LuckMoneyListInfo info;
    public long overTime;
    public long now;
    public RedBagPageInfo redBagPage;

	/**
	 * Gson calls this no-argument constructor, so if the JSON has no `redBagPage` key the page
	 * created here remains in place.
	 */
	public LuckMoneyListInfo(){
		redBagPage = new RedBagPageInfo();
	}
	
	/**
	 * Creates the shared factory on the first call only.
	 */
	public static Builder<LuckMoneyListInfo> getInfo() {
		if (info == null) {
			info = new LuckMoneyListInfo();
		}
		return info;
	}

    @Override
	public LuckMoneyListInfo create(JSONObject json) {
		LuckMoneyListInfo info = new LuckMoneyListInfo();
		info = new Gson().fromJson(json.toString(), LuckMoneyListInfo.class);
		return info;
	}

}
