/*
 * Carries the header row of an order: creation time, status name, seller nickname and seller type.
 * The only constructor sets viewType to 0 and assigns all four fields from its arguments.
 */
package com.belromex.testData;

@Deprecated
public class OrderItemTopBean extends OrderItemBean {
    private long createdAt;
    private String statusName;
    private String sellerNickName;
    private int sellerType;

    {
        sellerType = 1;
    }

    public OrderItemTopBean(long orderId, int status23, long createdAt, String statusName, String sellerNickName, int sellerType) {
        super(orderId, status23);
        viewType = 0;
        this.createdAt = createdAt;
        this.statusName = statusName;
        this.sellerNickName = sellerNickName;
        this.sellerType = sellerType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSellerNickName() {
        return sellerNickName;
    }

    public int getSellerType() {
        return sellerType;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSellerNickName(String sellerNickName) {
        this.sellerNickName = sellerNickName;
    }

    public void setSellerType(int sellerType) {
        this.sellerType = sellerType;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
