/*
 * Carries the closing row of an order: item count, amount, and the dispute and comment flags. Its
 * constructor passes the id and status to the base and sets viewType to 2. After that, every field
 * has a plain getter and setter.
 */
package com.belromex.testData;

@Deprecated
public class OrderItemBottomBean extends OrderItemBean {
    private int totalNum;
    private double orderAmount;
    private boolean isDispute;
    private boolean showCommentButton;
    private boolean alreadyComment;

    public OrderItemBottomBean(long orderId, int status23, int totalNum, double orderAmount, boolean isDispute,
                               boolean showCommentButton, boolean alreadyComment) {
        super(orderId, status23);
        // This constructor fixes viewType at 2. No setter in this class changes it, though the
        // base class's setViewType can.
        viewType = 2;
        this.totalNum = totalNum;
        this.orderAmount = orderAmount;
        this.isDispute = isDispute;
        this.showCommentButton = showCommentButton;
        this.alreadyComment = alreadyComment;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isAlreadyComment() {
        return alreadyComment;
    }

    public boolean isDispute() {
        return isDispute;
    }

    public boolean isShowCommentButton() {
        return showCommentButton;
    }

    public void setAlreadyComment(boolean alreadyComment) {
        this.alreadyComment = alreadyComment;
    }

    public void setDispute(boolean dispute) {
        isDispute = dispute;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setShowCommentButton(boolean showCommentButton) {
        this.showCommentButton = showCommentButton;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
