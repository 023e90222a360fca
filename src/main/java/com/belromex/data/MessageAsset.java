/*
 * An asset message that is both parsed from JSON with Gson and mapped to the local table
 * `t_m_asset` through the KJFrame annotations. `getInfo` returns the shared factory, and `create`
 * returns a new parsed message.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 资产消息
 */
@Table(name = "t_m_asset")
public class MessageAsset extends Entity implements
        Entity.Builder<MessageAsset> {

    private static MessageAsset info;
    public String descr;
    /**
     * The key is not auto-incremented, so the `id` parsed from JSON is the value stored as the row
     * key and must be set before saving.
     */
    @Id(autoIncrement=false)
    public long id;
    public int status;   // 0未读 1已读
    public long publishDate;
    public String name;
    public String title;
    public double price;
    public long userId;
    /**
     * A value outside 1 to 3 has no meaning given here.
     */
    public int subtype;   //资产消息类别：1、提现 2、转帐 3、兑换

    /**
     * Creates the shared factory on the first call and reuses it.
     */
    public static Entity.Builder<MessageAsset> getInfo() {
        if (info == null) {
            info = new MessageAsset();
        }
        return info;
    }

    @Override
    public MessageAsset create(JSONObject json) {
        MessageAsset info = new MessageAsset();
        // Every field, including `status` and `userId`, comes only from JSON keys of the same
        // name; an absent key leaves 0 or null.
        info = new Gson().fromJson(json.toString(), MessageAsset. class);
        return info;
    }

}
