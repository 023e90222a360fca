/*
 * Turns a combo-list JSON reply into listInfos. getInfo returns one shared instance, made on first
 * call, that serves only as the builder; each create parses into a fresh object.
 */
package com.belromex.bean;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

import java.util.ArrayList;

/**
 * The combos of a product (item/promotion/combo/), parsed by Gson.
 */
public class ComboListResultInfo extends Entity implements Entity.Builder<ComboListResultInfo> {
    private static ComboListResultInfo info;
    public ArrayList<ComboListInfo> listInfos = new ArrayList<>();

    public static Builder<ComboListResultInfo> getInfo() {
        if (info == null) {
            info = new ComboListResultInfo();
        }
        return info;
    }

    @Override
    public ComboListResultInfo create(JSONObject json) {
        // A null reply gives an empty result, never null.
        if (json == null) {
            return new ComboListResultInfo();
        }
        ComboListResultInfo result = new Gson().fromJson(json.toString(), ComboListResultInfo.class);
        // Parsing may leave the list null; reset so callers can iterate.
        if (result.listInfos == null) {
            result.listInfos = new ArrayList<>();
        }
        return result;
    }
}
