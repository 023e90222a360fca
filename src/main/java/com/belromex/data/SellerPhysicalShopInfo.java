/*
 * A seller's physical shop: ids for the seller, account and shop, name, images, summary, contact,
 * address, a visibility flag, status and timestamps. create copies each key by hand with org.json
 * opt getters into a new instance, leaving defaults for missing keys, and getInfo lazily makes one
 * shared builder.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class SellerPhysicalShopInfo extends Entity implements Entity.Builder<SellerPhysicalShopInfo> {



    /**
     * 主键
     */

    public  long id;


    /**
     * 卖家ID
     */

    public  long sellerId;


    /**
     * 卖家账户ID
     */

    public  long sellerAccountId;


    /**
     * 店铺ID
     */

    public  long sellerShopId;


    /**
     * 店铺名称
     */

    public  String name;


    /**
     * 店铺图片
     */

    public  String images;


    /**
     * 店铺简介
     */

    public  String summary;


    /**
     * 联系人
     */

    public  String contactsName;


    /**
     * 联系人手机
     */

    public  String contactsMobile;



    /**
     * 地址
     */

    public  String address;


    /**
     * 是否开启 0--否|1--是
     */

    public  boolean visible;


    /**
     * 状态
     */

    public  int status;


    /**
     * 创建日期
     */

    public  long createdAt;


    /**
     * 修改日期
     */

    public  long updatedAt;

    private static SellerPhysicalShopInfo info;
    public static Builder<SellerPhysicalShopInfo> getInfo() {
        if(info==null)
        {
            info=new SellerPhysicalShopInfo();
        }
        return info;
    }

    @Override
    public SellerPhysicalShopInfo create(JSONObject obj) {
        SellerPhysicalShopInfo info = new SellerPhysicalShopInfo();
       // Each call builds a new object, so the builder instance itself is never filled.
       info.id= obj.optLong("id");
       info.sellerId= obj.optLong("sellerId");
       info.sellerAccountId= obj.optLong("sellerAccountId");
       // sellerShopId is a long here, so a numeric string is parsed and any other value becomes 0.
       info.sellerShopId= obj.optLong("sellerShopId");
       info.name= obj.optString("name");
       info.images= obj.optString("images");
       info.summary= obj.optString("summary");
       info.contactsName= obj.optString("contactsName");
       info.contactsMobile= obj.optString("contactsMobile");
       info.address= obj.optString("address");
       // optBoolean accepts a JSON boolean or the text true or false; any other value, a number
       // included, yields false.
       info.visible=  obj.optBoolean("visible");
       info.status= obj.optInt("status");
       info.createdAt= obj.optLong("createdAt");
       info.updatedAt= obj.optLong("updatedAt");


        return info;
    }

}
