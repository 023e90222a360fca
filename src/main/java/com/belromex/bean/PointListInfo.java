/*
 * Copies one point-history entry from JSON: counts, a creation time, item name and image key,
 * trade and dispute numbers, a memo and a type string. getInfo lazily keeps one shared builder,
 * and create returns a new entry per call.
 */
package com.belromex.bean;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class PointListInfo extends Entity<PointListInfo> implements Entity.Builder<PointListInfo>{
    private static PointListInfo pointListInfo;
    public int itemNum;
    /**
     * Although this field is boxed, create always sets it from optLong, which gives 0 for a
     * missing key. A parsed entry therefore never holds null here.
     */
    public Long createdAt;
    public String itemName;
    public String tradeNo;
    /**
     * Both num and itemNum read as 0 when their key is absent.
     */
    public int num;
    public String memo;
    public String disputeNo;
    public String type;
    public String itemImageKey;

    public static Builder<PointListInfo> getInfo(){
        if(pointListInfo == null){
            pointListInfo = new PointListInfo();

        }
        return pointListInfo;
    }

    @Override
    public PointListInfo create(JSONObject _jsonObject) {
        PointListInfo pointListInfo = new PointListInfo();
        pointListInfo.itemNum = _jsonObject.optInt("itemNum");
        pointListInfo.createdAt = _jsonObject.optLong("createdAt");
        pointListInfo.itemName = _jsonObject.optString("itemName");
        pointListInfo.tradeNo = _jsonObject.optString("tradeNo");
        pointListInfo.num = _jsonObject.optInt("num");
        pointListInfo.memo = _jsonObject.optString("memo");
        pointListInfo.disputeNo = _jsonObject.optString("disputeNo");
        pointListInfo.type = _jsonObject.optString("type");
        pointListInfo.itemImageKey = _jsonObject.optString("itemImageKey");
        return pointListInfo;
    }
}
