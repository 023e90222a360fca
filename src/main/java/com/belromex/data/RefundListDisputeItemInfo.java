/*
 * The disputed item inside a refund list entry: ids, SKU, name, image, quantity, prices, shipping
 * fee, order and dispute numbers, status and timestamps. create reads each key by hand with
 * org.json opt getters, so a missing key leaves a default instead of throwing.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundListDisputeItemInfo extends Entity implements Entity.Builder<RefundListDisputeItemInfo>{

    /**
     * 商品Id
     */
    public long itemId;
    /**
     * 商品Sku名称
     */
    public String itemSku;
    /**
     * 商品Sku Id
     */
    public long itemSkuId;
    /**
     * 商品名称
     */
    public String itemName;

    /**
     * 修改日期
     */
    public long updateAt;

    /**
     * 展示图片
     */
    public String itemImageUrl;

    /**
     * 数量
     */
    public int number;

    /**
     * 订单商品Id
     */
    public long orderItemId;

    // 购买总价
    public double total;


    /**
     * 争议单号
     */
    public String disputeNo;

    /**
     * 退款状态
     */
    public int status;


    /**
     * 购买单价
     */
    public double unitPrice;

    /**
     * 运费
     */
    public double deliveryFee;

    /**
     * 订单订单号
     */
    public String orderNo;
    /**
     * 创建时间
     */
    public long createdAt;

    private static RefundListDisputeItemInfo info= new RefundListDisputeItemInfo();
    /**
     * An instance method, unlike the static getInfo of most builders here, so a caller needs an
     * object first to reach the shared builder held in the static field.
     */
    public  Builder<RefundListDisputeItemInfo> getInfo() {
        if(info==null){
            info=new RefundListDisputeItemInfo();
        }
        return info;
    }

    /**
     * orderNo ==》 orderNo 订单号
     * createAt ==》 createdAt
     * unitPrice 单价
     * deliveryFee 运费
     * disputeNo  争议单号
     * number 数量
     * updateAt 修改时间
     * status 状态
     * itemId  商品Id
     * itemSkuId 商品Sku Id
     * itemName 商品名称
     */
    @Override
    public RefundListDisputeItemInfo create(JSONObject obj) {
        RefundListDisputeItemInfo info = new RefundListDisputeItemInfo();

        // optDouble yields NaN for a missing or non-numeric total, unitPrice or deliveryFee, while
        // optInt and optLong yield 0 and optString an empty string.
        info.total =obj.optDouble("total");
        info.itemImageUrl =obj.optString( "itemImageUrl");
        info.itemName =obj.optString( "itemName");
        info.status =obj.optInt("status");

        info.orderItemId=obj.optLong("orderItemId");
        info.unitPrice=obj.optDouble( "unitPrice");
        info.number=obj.optInt( "number");
        info.itemId=obj.optLong( "itemId");
        info.updateAt=obj.optLong( "updateAt");

        info.orderNo=obj.optString( "orderNo");
        info.itemSku=obj.optString( "itemSku");
        // Only the key createAt is read, so a response that carries createdAt instead leaves this
        // field at 0.
        info.createdAt=obj.optLong( "createAt");
        info.itemSkuId=obj.optLong( "itemSkuId");
        info.disputeNo=obj.optString( "disputeNo");
        info.deliveryFee=obj.optDouble( "deliveryFee");

        return info;
    }
}
