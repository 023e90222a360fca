/*
 * Wraps a fetch of asset messages (a time value, a result flag and a list of `MessageAsset`) and
 * parses the whole response with Gson. `getInfo` gives the shared factory, and `create` returns a
 * new wrapper.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class MessageTypeAssetInfo extends Entity implements
		Entity.Builder<MessageTypeAssetInfo> {
    private static MessageTypeAssetInfo info;
    public long time;
    public boolean result;
    /**
     * Not initialised, so it is null when the response has no `messages` key.
     */
    public ArrayList<MessageAsset> messages;

	public MessageTypeAssetInfo(){
		
	}
	
	/**
	 * Creates the shared factory on the first call and reuses it.
	 */
	public static Builder<MessageTypeAssetInfo> getInfo() {
		if (info == null) {
			info = new MessageTypeAssetInfo();
		}
		return info;
	}

    @Override
	public MessageTypeAssetInfo create(JSONObject json) {
		 MessageTypeAssetInfo info = new MessageTypeAssetInfo();
		// Gson builds each list element as a `MessageAsset` directly by reflection, without
		// calling `MessageAsset.create`.
		info = new Gson().fromJson(json.toString(), MessageTypeAssetInfo. class);
		return info;
	}

}
