/*
 * Plain bean for one promoted sale: private fields, each with a getter and a setter, and no logic.
 */
package com.belromex.data;

/**
 * One promoted sale: the goods, the amount paid and the commission.
 */
public class PromoteDetailInfo implements java.io.Serializable {
    /**
     * When a value is never set, the primitive fields stay 0 and the Strings stay null.
     */
    private long itemId;
    public long getItemId() {
        return itemId;
    }
    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
    private String itemName;
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    private String iconImageKey;
    public String getIconImageKey() {
        return iconImageKey;
    }
    public void setIconImageKey(String iconImageKey) {
        this.iconImageKey = iconImageKey;
    }
    private int number;
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    /**
     * Kept as a String, so a serial with leading zeros or letters survives unchanged.
     */
    private String serialNumber;
    public String getSerialNumber() {
        return serialNumber;
    }
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    /**
     * actualAmount and commission are doubles, so a sum over several sales may carry binary
     * rounding and should be formatted before display.
     */
    private double actualAmount;
    public double getActualAmount() {
        return actualAmount;
    }
    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }
    private double commission;
    public double getCommission() {
        return commission;
    }
    public void setCommission(double commission) {
        this.commission = commission;
    }
}
