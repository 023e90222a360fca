/*
 * Holds unread-message counts for four categories plus a result flag, filled by Gson from JSON.
 * `getInfo` gives the shared factory, and `create` returns a new count object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

/**
 * 全部消息数
 */
public class MessageAllCount extends Entity implements
        Entity.Builder<MessageAllCount> {

    private static MessageAllCount info;

    public boolean result;
    public int sell;
    public int delivery;
    public int system;
    public int assets;

    /**
     * Creates the shared factory on the first call only. The class relies on the implicit
     * no-argument constructor.
     */
    public static Entity.Builder<MessageAllCount> getInfo() {
        if (info == null) {
            info = new MessageAllCount();
        }
        return info;
    }

    @Override
    public MessageAllCount create(JSONObject json) {
        MessageAllCount info = new MessageAllCount();
        // A category missing from the JSON counts as 0.
        info = new Gson().fromJson(json.toString(), MessageAllCount. class);
        return info;
    }

}
