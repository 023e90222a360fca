/*
 * Describes one kind of SKU property, such as colour, with its metadata and the values it can
 * take. create serializes the org.json object to text and lets Gson fill each field whose name
 * matches a key, including the nested skuPropertyList.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SkuMetaPropertyInfo  extends Entity implements Entity.Builder<SkuMetaPropertyInfo>{
    /**
     * SkuProperty":{"skuMetaProperty":"颜色","skuPropertyValue":"大红色",

     * categoryId:
     * code:
     * createdAt:
     * description:
     * fieldType
     * id:
     * imageKey
     * name
     * sequence
     * status
     * updatedAt
     * userDefined
     * valueType
     *
     */
    public boolean isClick=false;//商品的属性，

    private static SkuMetaPropertyInfo info;
    public long categoryId;
    public String code;
    /**
     * A plain long with no adapter, so Gson expects a numeric value here.
     */
    public long createdAt;
    public String description;
    public String 	fieldType;
    /**
     * Boxed, so a missing or null id stays null rather than 0.
     */
    public Long id;
    public String imageKey ;
    public String name;
    public int sequence;
    public int	status;
    public long updatedAt;
    public String userDefined;
    public String valueType;
    public ArrayList<SkuPropertyInfo> skuPropertyList = new ArrayList<SkuPropertyInfo>();

    public static Builder<SkuMetaPropertyInfo> getInfo() {
        if (info == null) {
            info = new SkuMetaPropertyInfo();
        }
        return info;
    }

    @Override
    public SkuMetaPropertyInfo create(JSONObject obj) {

        SkuMetaPropertyInfo info = new SkuMetaPropertyInfo();


        info = new Gson().fromJson(obj.toString(), SkuMetaPropertyInfo.class);

        return info;
    }
}
