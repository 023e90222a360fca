/*
 * Stores, per user, four display flags for the message categories in table `t_m_cache_show`, keyed
 * by `userId`. It can be built from JSON with Gson. `getInfo` gives the shared factory, and
 * `create` returns a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 消息缓存状态
 */
@Table(name = "t_m_cache_show")
public class MessageCahceShow extends Entity implements
        Entity.Builder<MessageCahceShow> {

    private static MessageCahceShow info;

    /**
     * Every flag starts as false unless the JSON or stored row sets it.
     */
    public boolean assetl_show;
    public boolean seell_show;
    public boolean deliveryl_show;
    public boolean noticel_show;
    /**
     * The non-auto-incremented key limits each user to one row; `userId` must be assigned before
     * saving.
     */
    @Id(autoIncrement=false)
    public long userId;

    /**
     * Creates the shared factory on the first call and reuses it afterwards.
     */
    public static Entity.Builder<MessageCahceShow> getInfo() {
        if (info == null) {
            info = new MessageCahceShow();
        }
        return info;
    }

    @Override
    public MessageCahceShow create(JSONObject json) {
        MessageCahceShow info = new MessageCahceShow();
        info = new Gson().fromJson(json.toString(), MessageCahceShow. class);
        return info;
    }

}
