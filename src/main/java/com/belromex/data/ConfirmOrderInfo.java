/*
 * Parses an order preview result into an order number, a success flag, a message and two lists:
 * parcels built by ParcelsInfo and invalid items built by ParcelItemInfo. getInfo hands out a
 * shared builder instance, and create returns a fresh object on each call, so the builder's own
 * lists stay empty.
 */
package com.belromex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class ConfirmOrderInfo extends Entity implements Entity.Builder<ConfirmOrderInfo> {
    public String serialNumber; //订单号
    public boolean success;     //是否可以提交预约申请
    public String msg;  //预览订单信息错误
    public ArrayList<ParcelItemInfo> invalid = new ArrayList<>(); //无效商品
    public ArrayList<ParcelsInfo> parcelsInfos = new ArrayList<>();//后台返回的集合
    private static ConfirmOrderInfo info = new ConfirmOrderInfo();
    public static Builder <ConfirmOrderInfo>  getInfo() {
        if (info == null) {
            info = new ConfirmOrderInfo();
        }
        return info;
    }
    @Override
    public ConfirmOrderInfo create(JSONObject jsonObject) {
        ConfirmOrderInfo info = new ConfirmOrderInfo();
        info.serialNumber = jsonObject.optString("serialNumber");
        info.success = jsonObject.optBoolean("success");
        info.msg = jsonObject.optString("msg");
        // A missing "parcels" or "invalid" key leaves that list empty rather than null; each array
        // element goes to a new builder and is added in array order.
        JSONArray jsonArray = jsonObject.optJSONArray("parcels");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                info.parcelsInfos.add(new ParcelsInfo().create(object));
            }
        }
        JSONArray jsonArray1 = jsonObject.optJSONArray("invalid");
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject object = jsonArray1.optJSONObject(i);
                info.invalid.add(new ParcelItemInfo().create(object));
            }
        }

        return info;
    }
}
