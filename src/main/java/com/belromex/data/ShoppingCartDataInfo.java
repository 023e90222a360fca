/*
 * Does the same split as the cart holder keyed by validMap, but reads validList and invalidList
 * and also carries the owner's accountId and nickName. A null object is accepted: create then
 * returns a holder with accountId 0, nickName null and both lists empty. getInfo only supplies a
 * shared builder.
 */
package com.belromex.data;

import com.belromex.bean.ShoppingCartInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ShoppingCartDataInfo extends Entity implements Entity.Builder<ShoppingCartDataInfo> {
    private static ShoppingCartDataInfo info;
    public long accountId;//用户id
    public String nickName;//用户名字

    /**
     * 能购买的物品
     */
    public ArrayList<ShoppingCartInfo> shoppingCartInfos = new ArrayList<ShoppingCartInfo>();

    /**
     * 不能购买的物品
     */
    public ArrayList<CartListInfo> invalidListInfo = new ArrayList<CartListInfo>();

    public static Builder<ShoppingCartDataInfo> getInfo() {
        if (info == null) {
            info = new ShoppingCartDataInfo();
        }
        return info;
    }

    @Override
    public ShoppingCartDataInfo create(JSONObject object) {

        ShoppingCartDataInfo info = new ShoppingCartDataInfo();
        if (object != null) {
            // With a non-null object, a missing accountId reads as 0 and a missing nickName as the
            // empty string, following org.json's opt getters.
            info.accountId = object.optLong("accountId");
            info.nickName = object.optString("nickName");

            JSONArray array = object.optJSONArray("validList");
            // The length check skips an empty array, for which the loop would add nothing anyway.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    info.shoppingCartInfos.add(new ShoppingCartInfo().create(itemJson));
                }
            }


            array = object.optJSONArray("invalidList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    info.invalidListInfo.add(new CartListInfo().create(itemJson));
                }
            }

        }
        return info;
    }
}
