/*
 * Holds one delivery address, built by create from JSON with opt getters, so missing keys become
 * empty strings, 0 or false. getInfo lazily makes a shared instance used only as the Builder, and
 * each create returns a new object. The town value is the one field normalised after parsing. The
 * isChecked selection flag is never read from JSON.
 */
package com.belromex.data;

import android.text.TextUtils;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

//地址
public class AddressInfo extends Entity implements Entity.Builder<AddressInfo> {

    /**
     * Boxed, so it is null on a directly constructed instance. After create it is always set, to 0
     * if the key is missing.
     */
    public Long id;
    public String countryCode;
    public String mobile;
    //国家
    public String country;
    //省
    public String province;
    //市
    public String city;
    //地区
    public String area;
    public String address;
    public boolean isDefault;
    public long accountId;
    public String phone;
    //座机号
    public String telPhone;
    //邮政编码
    public String zip;
    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String consignee;
    public int status;
    public String createdAt;
    public String updatedAt;
    //镇
    public String town;
    public String townCode;
    public String userName;
    /**
     * Starts false for each parsed address. create does not read it from the server.
     */
    public boolean isChecked;
    //地图上选的地点
    public String poiName;
    public String doorNumber;
    public String longitude;
    public String latitude;

    private static AddressInfo info;

    public static Builder<AddressInfo> getInfo() {
        if (info == null) {
            info = new AddressInfo();
        }
        return info;
    }


    @Override
    public AddressInfo create(JSONObject obj) {
        AddressInfo info = new AddressInfo();
        info.id = obj.optLong("id");
        info.countryCode = obj.optString("countryCode");
        info.mobile = obj.optString("mobile");
        info.address = obj.optString("address");
        info.isDefault = obj.optBoolean("isDefault");
        info.accountId = obj.optLong("accountId");
        info.telPhone = obj.optString("telPhone");
        info.provinceCode = obj.optString("provinceCode");
        info.cityCode = obj.optString("cityCode");
        info.areaCode = obj.optString("areaCode");
        info.townCode = obj.optString("townCode");
        info.country = obj.optString("country");
        info.province = obj.optString("province");
        info.city = obj.optString("city");
        info.area = obj.optString("area");
        info.town = obj.optString("town", "");
        // org.json's optString returns the text "null" for a JSON null value. So both that and an
        // empty value become "", which keeps "null" out of a displayed address.
        if (TextUtils.isEmpty(info.town) || info.town.equals("null")){
            info.town = "";
        }
        info.phone = obj.optString("phone");
        info.zip = obj.optString("zip");
        info.consignee = obj.optString("consignee");
        info.status = obj.optInt("status");
        info.createdAt = obj.optString("createdAt");
        info.updatedAt = obj.optString("updatedAt");
        info.userName = obj.optString("userName");
        info.poiName = obj.optString("poiName");
        info.doorNumber = obj.optString("doorNumber");
        info.longitude = obj.optString("longitude");
        info.latitude = obj.optString("latitude");
        info.isChecked = false;
        return info;
    }
}
