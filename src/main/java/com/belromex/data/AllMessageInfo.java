/*
 * Holds message lists grouped as assets, delivery, sell and system, with a time and result flag.
 * create hands the whole JSON to Gson, which fills fields by matching names. List fields whose
 * keys are absent stay null rather than empty, so callers must check them.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class AllMessageInfo extends Entity implements Entity.Builder<AllMessageInfo> {

    public long time;
    public ArrayList<MessageAsset> assets;
    public ArrayList<MessageDelivery> delivery;
    public ArrayList<MessageSell> sell;
    public ArrayList<MessageSystem> system;
    public boolean result;

    private static AllMessageInfo info;

    public static Builder<AllMessageInfo> getInfo() {
        if (info == null) {
            info = new AllMessageInfo();
        }
        return info;
    }

    @Override
    public AllMessageInfo create(JSONObject obj) {
        AllMessageInfo info = new AllMessageInfo();
        // Gson skips static fields by default, so the shared builder instance is not part of the
        // mapping.
        info = new Gson().fromJson(obj.toString(), AllMessageInfo.class);
        return info;
    }
}
