package com.belromex.data;

/**
 * One withdrawal: when, how much, and its state (1 and 5 under review, 10 rejected, 15 paid).
 */
public class CashApplayDayInfo implements java.io.Serializable {
    private Long createdAt;
    public Long getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
    private double amount;
    public double getAmount() {
        return amount;
    }
    public void setAmount(double amount) {
        this.amount = amount;
    }
    private int status;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
