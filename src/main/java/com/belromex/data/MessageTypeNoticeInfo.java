/*
 * Wraps a fetch of system notices (a time value, a result flag and a list of `MessageSystem`),
 * parsed with Gson in one step. `getInfo` gives the shared factory, and `create` returns a new
 * wrapper.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageTypeNoticeInfo extends Entity implements
		Entity.Builder<MessageTypeNoticeInfo> {
    private static MessageTypeNoticeInfo info;
    public long time;
    public boolean result;
    /**
     * Left null if the JSON carries no `messages` array.
     */
    public ArrayList<MessageSystem> messages;

	public MessageTypeNoticeInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call only.
	 */
	public static Builder<MessageTypeNoticeInfo> getInfo() {
		if (info == null) {
			info = new MessageTypeNoticeInfo();
		}
		return info;
	}

    @Override
	public MessageTypeNoticeInfo create(JSONObject json) {
		 MessageTypeNoticeInfo info = new MessageTypeNoticeInfo();
		// Gson builds each `MessageSystem` element directly, and a missing `time` key leaves
		// `time` at 0.
		info = new Gson().fromJson(json.toString(), MessageTypeNoticeInfo. class);
		return info;
	}

}
