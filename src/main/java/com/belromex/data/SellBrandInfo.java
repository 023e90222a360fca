/*
 * Brand sold by a seller: brand ids, names and logo, plus seller account, nickname, type, brand
 * and shop ids and a buyer service phone. create reads each key by hand into a new instance with
 * org.json opt getters.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SellBrandInfo extends Entity implements Entity.Builder<SellBrandInfo> {

    /**
     * 品牌 Id
     */
    public  long brandId;

    /**
     * 品牌名称
     */
    public String brandCname;

    public String brandEname;

    public String brandLogo;
    /**
     * 卖家Id
     */
    public long sellerAccountId;

    /**
     * 卖家名称
     */
    public String sellerNickName;


    /**
     * 卖家品牌Id
     */
    public  String sellerBrandId;

    /**
     * 店铺Id
     */
    public String sellerShopId;

    public String serviceMobileForBuyer;

    /**
     * 卖家类型
     */
    public int sellerType;
    private static SellBrandInfo info= new SellBrandInfo();

    /**
     * An instance method, unlike most builders here, so the shared builder is reached through an
     * existing object.
     */
    public  Builder<SellBrandInfo> getInfo() {
        if(info==null){
            info=new SellBrandInfo();
        }
        return info;
    }



    @Override
    public SellBrandInfo create(JSONObject obj) {
        SellBrandInfo info = new SellBrandInfo();
        // Missing ids become 0 and missing strings an empty string; sellerBrandId and sellerShopId
        // are read as text, so numbers sent for them arrive as their string form.
        info.brandId=obj.optLong("brandId");
        info.brandCname=obj.optString( "brandCname");
        info.brandLogo=obj.optString("brandLogo");
        info.sellerAccountId=obj.optLong( "sellerAccountId");
        info.sellerNickName=obj.optString("sellerNickName");
        info.sellerType=obj.optInt( "sellerType");
        info.sellerBrandId=obj.optString( "sellerBrandId");
        info.sellerShopId=obj.optString( "sellerShopId");
        info.serviceMobileForBuyer=obj.optString("serviceMobileForBuyer");


        return info;
    }
}
