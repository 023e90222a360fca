/*
 * Wraps a list of addresses with the default address id and a result flag. create parses each
 * element of "addressList" through AddressInfo's builder, and getInfo lazily makes a shared
 * instance used only as the Builder.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class AddressInfoList extends Entity implements Entity.Builder<AddressInfoList> {
    public long defaultAddressId;
    public boolean result;
    public ArrayList<AddressInfo> addressInfos = new ArrayList<>();

    public static AddressInfoList info;

    public static Builder<AddressInfoList> getInfo() {
        if (info == null) {
            info = new AddressInfoList();
        }
        return info;
    }

    @Override
    public AddressInfoList create(JSONObject obj) {
        AddressInfoList list = new AddressInfoList();
        // optJSONArray returns null when "addressList" is missing or not an array. In that case
        // the list stays empty while the other two fields are still read.
        JSONArray array = obj.optJSONArray("addressList");
        list.defaultAddressId = obj.optLong("defaultAddressId");
        list.result = obj.optBoolean("result");
        if (array != null){
            int length = array.length();
            list.addressInfos.clear();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                // Each element is expected to be a JSON object, since AddressInfo.create reads
                // from it directly.
                list.addressInfos.add(AddressInfo.getInfo().create(item));
            }
        }
        return list;

    }
}
