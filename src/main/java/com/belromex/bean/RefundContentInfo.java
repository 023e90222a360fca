/*
 * Holds one key/value entry of a refund log's content together with an isImage flag.
 * RefundLogJsonInfo builds one of these for each element of its "content" array, using a fresh
 * instance as the builder.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundContentInfo extends Entity implements Entity.Builder<RefundContentInfo> {
    private static RefundContentInfo rdContentInfo;
    public String key;
    public String value;
    public boolean isImage;

    public static Builder<RefundContentInfo> getInfo(){
        if (rdContentInfo == null) {
            rdContentInfo = new RefundContentInfo();
        }
        return rdContentInfo;
    }
    /**
     * Lists all three fields, for example RefundContentInfo{key='a', value='b', isImage=false}.
     */
    @Override
    public String toString() {
        return "RefundContentInfo{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", isImage=" + isImage +
                '}';
    }

    @Override
    public RefundContentInfo create(JSONObject resultObject) {
        RefundContentInfo dao = new RefundContentInfo();
        dao.key = resultObject.optString("key");
        dao.value = resultObject.optString("value");
        // isImage defaults to false when the key is absent.
        dao.isImage = resultObject.optBoolean("isImage");
        return dao;
    }
}
