/*
 * Holds a sign-in result with the account and its role tags; create passes the JSON text to Gson,
 * which fills result, account and tags by name.
 */
package com.belromex.data;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.gson.Gson;

import java.util.HashSet;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

@TargetApi(Build.VERSION_CODES.M)
public class UserAccountInfo  extends Entity implements Entity.Builder<UserAccountInfo>{
    private static UserAccountInfo info;
    public boolean result;
    public AccountInfo account;//账号信息
    /**
     * A set, so repeated tags collapse: ["a","a","b"] yields two entries.
     */
    public HashSet<String> tags = new HashSet<String>();//角色权限

    public static Builder<UserAccountInfo> getInfo() {
        if (info == null) {
            info = new UserAccountInfo();
        }
        return info;
    }

    @Override
    public UserAccountInfo create(JSONObject obj) {

        UserAccountInfo info = new UserAccountInfo();
        info = new Gson().fromJson(obj.toString(), UserAccountInfo.class);
        return info;
    }


}
