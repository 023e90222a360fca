/*
 * A logistics message that is parsed from JSON with Gson and stored locally in table
 * `t_m_delivery`, keyed by the server-supplied `id`. `getInfo` returns the shared factory, and
 * `create` returns a new parsed message.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 物流消息
 */
@Table(name = "t_m_delivery")
public class MessageDelivery extends Entity implements
        Entity.Builder<MessageDelivery> {

    private static MessageDelivery info;
    /**
     * Not auto-incremented, so the row key is exactly the `id` read from JSON.
     */
    @Id(autoIncrement=false)
    public long id;
    public int status;   // 0未读 1已读
    public long publishDate;
    public String name;
    public String title;
    public String orderNo;
    public String img;
    /**
     * Gson fills `itemNo` only from a numeric JSON value; an absent key gives 0.
     */
    public int itemNo;
    public long userId;

    /**
     * Creates the shared factory on the first call only.
     */
    public static Entity.Builder<MessageDelivery> getInfo() {
        if (info == null) {
            info = new MessageDelivery();
        }
        return info;
    }

    @Override
    public MessageDelivery create(JSONObject json) {
        MessageDelivery info = new MessageDelivery();
        // Field names double as JSON keys, for example `orderNo` and `publishDate`.
        info = new Gson().fromJson(json.toString(), MessageDelivery. class);
        return info;
    }

}
