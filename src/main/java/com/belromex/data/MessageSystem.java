/*
 * A system notice that is parsed with Gson and stored locally in table `t_m_system`, keyed by the
 * server `id`. `getInfo` returns the shared factory, and `create` returns a new notice.
 */
package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;
import org.kymjs.kjframe.db.annotations.Id;
import org.kymjs.kjframe.db.annotations.Table;

/**
 * 系统消息
 */
@Table(name = "t_m_system")
public class MessageSystem extends Entity implements
        Entity.Builder<MessageSystem> {

    private static MessageSystem info;
    /**
     * Not auto-incremented, so the `id` from JSON is the row key and must be set before the notice
     * is stored.
     */
    @Id(autoIncrement=false)
    public long id;
    /**
     * Filled only when the JSON has a `result` key; otherwise false.
     */
    public boolean result;
    public int status;   // 0未读 1已读
    public long publishDate;
    public String title;
    public long userId;
    public String content;
    public String url;
    public String summary;

    /**
     * Creates the shared factory on the first call only.
     */
    public static Entity.Builder<MessageSystem> getInfo() {
        if (info == null) {
            info = new MessageSystem();
        }
        return info;
    }

    @Override
    public MessageSystem create(JSONObject json) {
        MessageSystem info = new MessageSystem();
        // Gson fills `url` and `summary` by name as well; absent keys leave them null.
        info = new Gson().fromJson(json.toString(), MessageSystem. class);
        return info;
    }

}
