/*
 * Wraps a result flag and a list of `MessageInfo` records, parsed by Gson from the response. It
 * has no time field, unlike the other wrappers. `getInfo` returns the shared factory, and `create`
 * returns a new object.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageTypeInfo extends Entity implements
		Entity.Builder<MessageTypeInfo> {
    private static MessageTypeInfo info;
    public boolean result;
    /**
     * Null when the response has no `messages` key.
     */
    public ArrayList<MessageInfo> messages;

	public MessageTypeInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call and reuses it.
	 */
	public static Builder<MessageTypeInfo> getInfo() {
		if (info == null) {
			info = new MessageTypeInfo();
		}
		return info;
	}

    @Override
	public MessageTypeInfo create(JSONObject json) {
		 MessageTypeInfo info = new MessageTypeInfo();
		// Gson fills each element as a `MessageInfo` by field name.
		info = new Gson().fromJson(json.toString(), MessageTypeInfo. class);
		return info;
	}

}
