/*
 * One page of lucky-money entries plus a last-page flag, parsed by Gson; getInfo returns one
 * shared builder, and each create call yields a new page whose list holds the parsed
 * LuckyMoneyInfo items.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RedBagPageInfo extends Entity implements Entity.Builder<RedBagPageInfo>{

	public boolean isLastPage;
	public ArrayList<LuckyMoneyInfo> list = new ArrayList<LuckyMoneyInfo>();
	private static RedBagPageInfo info;
	public static Builder<RedBagPageInfo> getInfo() {
		if(info==null){
			info=new RedBagPageInfo();
		}
		return info;
	}
	@Override
	public RedBagPageInfo create(JSONObject obj) {

		RedBagPageInfo info = new RedBagPageInfo();
		Gson gson = new Gson();
		info = gson.fromJson(obj.toString(), RedBagPageInfo.class);
		return info;
	}

}
