/*
 * Stores the signed-in account as JSON and registers push tags and an alias through JPush.
 * setAccountInfo serializes the account with Gson and stores it under the key ACCOUNT_INFO, and
 * getAccountInfo reads the same key back. That key is the only state the two methods share.
 */
package com.belromex.tools;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.belromex.compontlib.utils.ContextUtil;
import com.belromex.data.AccountInfo;

import java.util.HashSet;
import java.util.Set;

public class UserData {

	@TargetApi(23)
	public static void setTags(HashSet<String> values) {
		// A null set is replaced by an empty one before it is passed to JPushInterface.setTags.
		if (null == values) {
			values = new HashSet<String>();
		}

		JPushInterface.setTags(ContextUtil.getApplicationContext(),values,new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
				// Logs the JPush result code for this request.
				Log.e("Tag2222",""+i);
			}
		});

	}

	public static void setAccountInfo(AccountInfo accountInfo) {
		Gson mGson = new Gson();
		// Both branches set the JPush alias to an empty string. A non-null account is stored as
		// Gson JSON, and null stores an empty string under the same key.
		if (null != accountInfo) {
			String data = mGson.toJson(accountInfo);
			JPushInterface.setAlias(ContextUtil.getApplicationContext(),"",new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    Log.e("Tag2222",""+i);
                }
            });
			YTXStorage.setStringValue("ACCOUNT_INFO", data);
		} else {
			JPushInterface.setAlias(ContextUtil.getApplicationContext(),"",new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
					Log.e("Tag2222",""+i);
				}
			});
			YTXStorage.setStringValue("ACCOUNT_INFO", "");
		}

	}

	public static AccountInfo getAccountInfo() {
		String data = YTXStorage.getStringValue("ACCOUNT_INFO", null);
		AccountInfo info = null;
		Gson gson = new Gson();
		info = new AccountInfo();

		// Empty or missing data keeps the default AccountInfo. Gson returns null for some JSON,
		// which the next check turns back into a new AccountInfo, so callers never receive null.
		if (!TextUtils.isEmpty(data)) {
			info = gson.fromJson(data, AccountInfo.class);
		}
		if (null == info) {
			return new AccountInfo();
		}
		return info;
	}

}
