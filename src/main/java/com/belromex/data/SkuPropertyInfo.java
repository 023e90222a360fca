package com.belromex.data;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SkuPropertyInfo extends Entity implements Entity.Builder<SkuPropertyInfo>{
    /**
     * SkuProperty":{"skuMetaProperty":"颜色","skuPropertyValue":"大红色",

     * createdAt":"2015-06-04T08:35:28Z","description":"","id":129123,"itemId":null,"itemSkuId":null,"skuMetaPropertyId":1357,"skuMetaPropertyValueId":14124,"status":1,"updatedAt":"2015-06-04T08:35:28Z","value"
     */
    public boolean isChoose=true;//true可点击  false不可点击
    public boolean click=false;//要不要点击的时候显示 蒙层

    private static SkuPropertyInfo info;

    public long createdAt;
    public String description;
    public long id;
    /**
     * Boxed, so a JSON null stays null; Gson leaves the primitive itemSkuId at 0 for a null.
     */
    public Long itemId;
    public long itemSkuId;
    public long skuMetaPropertyId;
    public long skuMetaPropertyValueId;
    public int	status;
    public long updatedAt;
    public String value;
    public boolean isImage;

    public static Builder<SkuPropertyInfo> getInfo() {
        if (info == null) {
            info = new SkuPropertyInfo();
        }
        return info;
    }

    @Override
    public SkuPropertyInfo create(JSONObject obj) {

        SkuPropertyInfo info = new SkuPropertyInfo();

        // Gson maps keys to field names; createdAt and updatedAt need numeric values. Absent keys
        // keep isChoose true and click false.
        info = new Gson().fromJson(obj.toString(), SkuPropertyInfo.class);

        return info;
    }
}
