/*
 * Builds a message result from JSON by handing the object's text to Gson, which fills result, time
 * and the messages list by matching JSON keys to field names. getInfo hands out one lazily created
 * shared instance that acts only as the builder.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageTypeSeelInfo extends Entity implements Entity.Builder<MessageTypeSeelInfo>{
	public boolean result;
	public long time;
	public ArrayList<MessageSell> messages;
	
	private static MessageTypeSeelInfo info;
    public static Builder<MessageTypeSeelInfo> getInfo() {
        if (info == null) {
        	info = new MessageTypeSeelInfo();
        }
        return info;
    }
    
	@Override
	public MessageTypeSeelInfo create(JSONObject json) {
		MessageTypeSeelInfo info = new MessageTypeSeelInfo();
		return  (new Gson()).fromJson(json.toString(), MessageTypeSeelInfo.class);
	}

}
