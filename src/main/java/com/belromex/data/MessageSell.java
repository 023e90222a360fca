/*
 * A seller message that is parsed with Gson and stored locally in table `t_m_sell`, keyed by the
 * server `id`. `getInfo` returns the shared factory, and `create` returns a new message.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 卖家消息
 */
@Table(name = "t_m_sell")
public class MessageSell extends Entity implements
        Entity.Builder<MessageSell> {

    private static MessageSell info;
    /**
     * The non-auto-incremented key means the JSON `id` is used as the stored key and must be
     * present before saving.
     */
    @Id(autoIncrement=false)
    public long id;
    public int status;   // 0未读 1已读
    public long publishDate;
    public String name;
    public String img;
    /**
     * Boxed, so a missing `itemId` stays null rather than 0.
     */
    public Long itemId;
    public String title;
    public String content;
    public long userId;

    /**
     * Creates the shared factory on the first call only.
     */
    public static Entity.Builder<MessageSell> getInfo() {
        if (info == null) {
            info = new MessageSell();
        }
        return info;
    }

    @Override
    public MessageSell create(JSONObject json) {
        MessageSell info = new MessageSell();
        // `userId` is filled only if the JSON contains it; otherwise it is 0.
        info = new Gson().fromJson(json.toString(), MessageSell. class);
        return info;
    }

}
