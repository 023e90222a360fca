/*
 * Wraps a fetch of logistics messages (a time value, a result flag and a list of
 * `MessageDelivery`), all parsed by Gson in one step. `getInfo` returns the shared factory, and
 * `create` returns a new wrapper.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageTypeDeliveryInfo extends Entity implements
		Entity.Builder<MessageTypeDeliveryInfo> {
    private static MessageTypeDeliveryInfo info;
    public long time;
    public boolean result;
    /**
     * Stays null if the JSON has no `messages` array, because no constructor creates it.
     */
    public ArrayList<MessageDelivery> messages;

	public MessageTypeDeliveryInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call only.
	 */
	public static Builder<MessageTypeDeliveryInfo> getInfo() {
		if (info == null) {
			info = new MessageTypeDeliveryInfo();
		}
		return info;
	}

    @Override
	public MessageTypeDeliveryInfo create(JSONObject json) {
		 MessageTypeDeliveryInfo info = new MessageTypeDeliveryInfo();
		// List elements are built by Gson reflection as `MessageDelivery` objects, not through
		// their `create` method.
		info = new Gson().fromJson(json.toString(), MessageTypeDeliveryInfo. class);
		return info;
	}

}
