/*
 * A general message record that combines the fields of several message kinds (order, price, item,
 * link and text), filled by Gson. Unlike the per-category message classes, it carries no table
 * mapping. `getInfo` returns the shared factory, and `create` returns a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageInfo extends Entity implements
        Entity.Builder<MessageInfo> {

    private static MessageInfo info;
    public long id;
    public int status;   // 0未读 1已读
    public long publishDate;
    public String descr;
    public String name;
    public String title;
    public String url;
    public String content;
    public String summary;
    public String orderNo;
    public int itemNo;
    public double price;
    /**
     * A boxed `Long`, so it stays null when the JSON has no `itemId`, whereas `long` fields
     * default to 0.
     */
    public Long itemId;
    public String img;

    /**
     * Creates the shared factory on the first call and returns it afterwards.
     */
    public static Entity.Builder<MessageInfo> getInfo() {
        if (info == null) {
            info = new MessageInfo();
        }
        return info;
    }

    @Override
    public MessageInfo create(JSONObject json) {
        MessageInfo info = new MessageInfo();
        // Keys absent from the JSON leave numbers at 0 and strings null.
        info = new Gson().fromJson(json.toString(), MessageInfo. class);
        return info;
    }

}
