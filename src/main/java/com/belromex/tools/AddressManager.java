/*
 * Keeps one RegionInfo, turned into JSON by Gson, in the private "setting_preferences" store under
 * Constant.ALL_REDION_SP. getAllRedion hands back the raw JSON, or an empty string before any
 * save, so callers parse it themselves.
 */
package com.belromex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belromex.compontlib.utils.ContextUtil;
import com.belromex.data.RegionInfo;

public class AddressManager {

	public static final String YTX = "ytx";
	
	public static String getAllRedion() {
		SharedPreferences pre = ContextUtil.getApplicationContext().getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
		return pre.getString(Constant.ALL_REDION_SP,"");
	}
	
	public static void setAllRedion(RegionInfo regionInfo){
		Gson gson = new Gson();
		String str = gson.toJson(regionInfo);
		SharedPreferences pre = ContextUtil.getApplicationContext().getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(Constant.ALL_REDION_SP, str);
		// commit writes synchronously, so the caller waits until the store is on disk.
		edit.commit();
	}
}
