/*
 * Parses one cart activity group: its name and id, a big-discount flag, the cart lines from
 * cartLineVOList as CartListInfo, and the rules from ruleList as RuleListInfo. The isChecked,
 * editable and isInvalid flags are not read from JSON and start false.
 */
package com.belromex.bean;

import com.belromex.data.CartListInfo;
import com.belromex.data.RuleListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class CartLineListInfo extends Entity implements Entity.Builder<CartLineListInfo> {
    private static CartLineListInfo cartLineListInfo;

    public String activeName;
    public long activeId;
    public boolean isBigDisCount;
    /**
     * Both lists start empty and create only appends to them, so a missing or non-array key leaves
     * an empty list, never null.
     */
    public ArrayList<RuleListInfo> ruleListInfos=new ArrayList<>();

    public ArrayList<CartListInfo> cartListInfos = new ArrayList<>();
    public boolean isChecked = false;
    public boolean editable=false;
    public boolean isInvalid=false;

    public static Builder<CartLineListInfo> getInfo() {
        if (cartLineListInfo == null) {
            cartLineListInfo = new CartLineListInfo();
        }
        return cartLineListInfo;
    }

    @Override
    public CartLineListInfo create(JSONObject obj) {
        CartLineListInfo cartLineListInfo = new CartLineListInfo();
        cartLineListInfo.activeName = obj.optString("activeName");
        cartLineListInfo.activeId = obj.optLong("activeId");
        // The field is isBigDisCount but the JSON key is bigDisCount; a missing key reads as
        // false.
        cartLineListInfo.isBigDisCount = obj.optBoolean("bigDisCount");

        JSONArray cartLineVOList = obj.optJSONArray("cartLineVOList");
        if (cartLineVOList != null) {
            for (int i = 0; i < cartLineVOList.length(); i++) {
                JSONObject o = cartLineVOList.optJSONObject(i);
                CartListInfo cartListInfo = new CartListInfo().create(o);
                cartLineListInfo.cartListInfos.add(cartListInfo);
            }
        }
        JSONArray ruleListInfoArray = obj.optJSONArray("ruleList");
        if (ruleListInfoArray != null) {
            for (int i = 0; i < ruleListInfoArray.length(); i++) {
                JSONObject o = ruleListInfoArray.optJSONObject(i);
                RuleListInfo info = new RuleListInfo().create(o);
                cartLineListInfo.ruleListInfos.add(info);
            }
        }
        // Sets the selection flag again explicitly, so each newly parsed group starts unchecked.
        cartLineListInfo.isChecked = false;
        return cartLineListInfo;
    }

}
