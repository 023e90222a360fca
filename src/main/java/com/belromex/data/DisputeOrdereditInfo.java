/*
 * Holds the details of one dispute for editing: item, amounts, statuses, refund data and a list of
 * RefundReason choices, all filled by Gson in create from keys that match the field names.
 */
package com.belromex.data;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.kjframe.data.Entity;

public class DisputeOrdereditInfo extends Entity implements Entity.Builder<DisputeOrdereditInfo> {
    public boolean result;
    public String error;
    public String info;
    public String disputeReasonMemo;
    /**
     * orderItemId and disputeReasonId are Long, so they stay null when their keys are missing,
     * while the primitive counts and amounts stay 0.
     */
    public Long orderItemId;
    public int minDisputeNum;
    public int canDisputeNum;
    public double disputeTotal;
    public Long disputeReasonId;
    public double singleUnitPrice;
    public String disputeUpdatedAt;
    public String itemSku;
    public String refundReason;
    public int disputeStatus;
    public int orderStatus;
    public double refundAmount;
    public String refundMemo;
    public String refundStatus;
    public String refundNo;
    public int disputeType;
    public int refundNum;
    public String refundItemImageUrl;
    public double disputeDelivery;
    public String refundItemName;
    public int disputeOperatorType;
    // 投诉理由
    public ArrayList<RefundReason> reasonList = new ArrayList<>();
    public boolean canModifyDisputeType;
    private static DisputeOrdereditInfo ordereditInfo = null;
    public static Builder<DisputeOrdereditInfo> getInfo() {
        if (ordereditInfo == null) {
            ordereditInfo = new DisputeOrdereditInfo();
        }
        return ordereditInfo;
    }
    @Override
    public DisputeOrdereditInfo create(JSONObject jsonObject) {
        DisputeOrdereditInfo info = new DisputeOrdereditInfo();
        // A JSON array under "reasonList" becomes RefundReason objects; without that key the list
        // keeps its empty initial value. The String field info is unrelated to the static
        // ordereditInfo builder.
        return new Gson().fromJson(jsonObject.toString(), DisputeOrdereditInfo.class);
    }
}
