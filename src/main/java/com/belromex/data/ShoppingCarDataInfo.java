/*
 * Splits a cart JSON object into items that can be bought and items that cannot, reading the
 * arrays under validMap and invalidMap. create builds each item with a new ShoppingCartInfo or
 * CartListInfo and returns a new holder; getInfo only hands out a shared builder instance.
 */
package com.belromex.data;

import com.belromex.bean.ShoppingCartInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ShoppingCarDataInfo  extends Entity implements Entity.Builder<ShoppingCarDataInfo>{
    private static ShoppingCarDataInfo info;
    /**
     * 能购买的物品
     */
    public ArrayList<ShoppingCartInfo> shoppingCartInfos = new ArrayList<ShoppingCartInfo>();

    /**
     * 不能购买的物品
     */
    public ArrayList<CartListInfo> invalidListInfo = new ArrayList<CartListInfo>();
    public static Builder<ShoppingCarDataInfo> getInfo() {
        if (info == null) {
            info = new ShoppingCarDataInfo();
        }
        return info;
    }
    @Override
    public ShoppingCarDataInfo create(JSONObject obj) {

        ShoppingCarDataInfo info = new ShoppingCarDataInfo();
        JSONArray array = obj.optJSONArray("validMap");
        // The null check sits in the loop condition, so a missing validMap runs no iterations and
        // leaves shoppingCartInfos empty.
        for (int i=0;array != null && i<array.length();i++) {
            JSONObject itemJson = array.optJSONObject(i);
             info.shoppingCartInfos.add(new ShoppingCartInfo().create(itemJson));
        }

        array = obj.optJSONArray("invalidMap");
        if (array != null && array.length()>0) {
            for (int i=0;i<array.length();i++) {
                JSONObject itemJson = array.optJSONObject(i);
                info.invalidListInfo.add(new CartListInfo().create(itemJson));
            }
        }
        return info;
    }
}
