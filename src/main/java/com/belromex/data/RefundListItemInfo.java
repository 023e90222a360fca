/*
 * A single refund dispute in a list: order and dispute numbers, the accounts involved, reason,
 * memo, several JSON payloads kept as raw strings, status codes, amounts and timestamps, plus the
 * disputed item. create fills a new instance key by key with org.json opt getters and hands the
 * disputeItem object to RefundListDisputeItemInfo, linking RefundListInfo to the item builder.
 */
package com.belromex.data;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class RefundListItemInfo extends Entity implements Entity.Builder<RefundListItemInfo> {

    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 退款时间
     */
    public String refundAt;
    /**
     * 争议商品
     */
    public RefundListDisputeItemInfo disputeItem = new RefundListDisputeItemInfo();
    /**
     * 争议单号
     */
    public String disputeNo;
    /**
     * 日志列表，修改时自己拼接
     */
    public String orderDisputeLogList;
    /**
     * 评论单表列表，修改时自己拼接
     */
    public String disputeCommentList;
    /**
     * 创建时间
     */
    public long createAt;
    /**
     * 修改时间
     */
    public long updateAt;
    /**
     * 发起人Id
     */
    public long organiserAccountId;
    /**
     * Timeout moment kept as text, unlike createAt and updateAt, which are read as longs.
     */
    public String timeOutAt;
    /**
     * 被告Id
     */
    public long accusedAccountId;
    /**
     * 赔偿 JSON
     */
    public String disputeRefund;
    /**
     * 证据列表
     */
    public String disputeEvidenceList;
    /**
     * 质检信息
     */
    public String qualityResult;
    /**
     * 备注
     */
    public String memo;
    /**
     * 争议原因Id
     */
    public long reasonId;
    /**
     * 争议原因
     */
    public String reason;
    /**
     * 运费 JSON
     */
    public String disputeDelivery;
    /**
     * 仲裁主Id
     */
    public long id;
    /**
     * 仲裁客服Id
     */
    public long adjustAccountId;
    /**
     * 仲裁类型，压货  1
     * 正常仲裁单  2
     * 测试仲裁单   3
     */
    public int type;
    /**
     * 操作人类型  1: 买家  2：卖家与客服
     */
    public int operatorType;
    /**
     * 0 否  1 是
     */
    public int flag;
    /**
     * 1 电商  2 档口版
     */
    public int serviceType;
    /**
     * Display text for the status, read next to the numeric status code.
     */
    public String statusName;
    /**
     * 是否到货
     */
    public boolean received;
    /**
     * 1: 仲裁中  2：失效 3：成功
     */
    public int status;
    /**
     * 总计退款
     */
    public int totalAmount;
    /**
     * 1: 仲裁中  2：失效 3：即时退款
     */
    public int paymentType;
    /**
     * 赔偿方  1 买家 卖家2
     */
    public int responsible;

    /**
     * Created at class load, so getInfo returns it without entering the null branch.
     */
    private static RefundListItemInfo info = new RefundListItemInfo();

    public static Builder<RefundListItemInfo> getInfo() {
        if (info == null) {
            info = new RefundListItemInfo();
        }
        return info;
    }

    @Override
    public RefundListItemInfo create(JSONObject obj) {
        // Every call starts from a new object whose disputeItem is already an empty
        // RefundListDisputeItemInfo, so after parsing that field is never null.
        RefundListItemInfo info = new RefundListItemInfo();
        info.refundAt =obj.optString("refundAt");
        info.disputeNo =obj.optString( "disputeNo");
        // String fields fall back to an empty string when missing; if the server sends an array or
        // object for a log, comment, refund, evidence, quality or delivery field, optString
        // returns its JSON text.
        info.orderDisputeLogList =obj.optString( "orderDisputeLogList");
        info.disputeCommentList =obj.optString("disputeCommentList");
        info.orderNo=obj.optString( "orderNo");
        info.timeOutAt=obj.optString("timeOutAt");
        info.disputeRefund=obj.optString("disputeRefund");
        info.disputeEvidenceList=obj.optString( "disputeEvidenceList");
        info.qualityResult=obj.optString("qualityResult");
        info.memo=obj.optString( "memo");
        info.reason=obj.optString("reason");
        info.disputeDelivery=obj.optString( "disputeDelivery");
        // Ids and times read with optLong become 0 when absent.
        info.organiserAccountId=obj.optLong("organiserAccountId");
        info.reasonId=obj.optLong("reasonId");
        info.id=obj.optLong("id");
        info.createAt=obj.optLong( "createAt");
        info.adjustAccountId=obj.optLong( "adjustAccountId");
        info.updateAt=obj.optLong( "updateAt");
        info.accusedAccountId=obj.optLong("accusedAccountId");
        // received is false when the key is absent.
        info.received=obj.optBoolean( "received");
        info.type=obj.optInt( "type");
        // totalAmount is read with optInt, so a fractional amount is cut to its integer part, e.g.
        // 12.5 becomes 12.
        info.totalAmount=obj.optInt("totalAmount");
        info.operatorType=obj.optInt("operatorType");
        info.status=obj.optInt("status");
        info.responsible=obj.optInt("responsible");
        info.paymentType=obj.optInt( "paymentType");
        info.serviceType=obj.optInt( "serviceType");
        info.statusName=obj.optString( "statusName");
        info.flag=obj.optInt( "flag");
        JSONObject disputeItemObject = obj.optJSONObject( "disputeItem");
        // disputeItem may be null in the response; keep the default then
        if (disputeItemObject != null) {
            info.disputeItem = new RefundListDisputeItemInfo().create(disputeItemObject);
        }
        return info;
    }

}
