/*
 * Stores per-user unread counts and last-update times for four message categories in table
 * `t_m_cache_count2`, with one row per `userId`. It can also be built from JSON with Gson.
 * `getInfo` returns the shared factory, and `create` returns a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 缓存未读消息
 */
@Table(name = "t_m_cache_count2")
public class MessageCahceCount extends Entity implements
        Entity.Builder<MessageCahceCount> {

    private static MessageCahceCount info;

    public int asset_count;
    public int seel_count;
    public int delivery_count;
    public int notice_count;
    /**
     * `userId` is the non-auto-incremented row key, so each user has at most one row and the key
     * must be set before saving.
     */
    @Id(autoIncrement=false)
    public long userId;

    /**
     * Each count has a matching time field. For example, `asset_count` is paired with
     * `asset_time`.
     */
    public long time;
    public long asset_time;
    public long seel_time;
    public long delivery_time;
    public long notice_time;


    /**
     * Creates the shared factory on the first call only.
     */
    public static Entity.Builder<MessageCahceCount> getInfo() {
        if (info == null) {
            info = new MessageCahceCount();
        }
        return info;
    }

    @Override
    public MessageCahceCount create(JSONObject json) {
        MessageCahceCount info = new MessageCahceCount();
        // Gson uses these underscore field names as the JSON keys, for example `seel_count`.
        info = new Gson().fromJson(json.toString(), MessageCahceCount. class);
        return info;
    }

}
