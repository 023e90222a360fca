/*
 * Holds a promoter's settled commissions as Java-serializable beans. The outer class carries only
 * the list, with no page number or size. Each listItem holds one commission with its goods and
 * amount behind getter and setter pairs.
 */
package com.belromex.data;

import java.util.ArrayList;

/**
 * Settled commissions of a promoter (buyer/ds_user_settled/list), paged by the last id.
 */
public class CashbackSubsidiaryInfo implements java.io.Serializable {
    private ArrayList<listItem> list;
    public ArrayList<listItem> getList() {
        return list;
    }
    public void setList(ArrayList<listItem> list) {
        this.list = list;
    }
    /** One settled commission. */
    public static class listItem implements java.io.Serializable {
        /**
         * This class has no page number, so paging by the last id relies on this field of the
         * list's final element.
         */
        private long id;
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        /** the promotion's serial number */
        private String serialNumber;
        public String getSerialNumber() {
            return serialNumber;
        }
        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
        private long itemId;
        public long getItemId() {
            return itemId;
        }
        public void setItemId(long itemId) {
            this.itemId = itemId;
        }
        private String name;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        private String iconImageKey;
        public String getIconImageKey() {
            return iconImageKey;
        }
        public void setIconImageKey(String iconImageKey) {
            this.iconImageKey = iconImageKey;
        }
        /**
         * The commission amount as a double; it reads 0 when absent.
         */
        private double realCommission;
        public double getRealCommission() {
            return realCommission;
        }
        public void setRealCommission(double realCommission) {
            this.realCommission = realCommission;
        }
        /**
         * The settlement time, kept as the text the answer gives; nothing here parses it into a
         * date.
         */
        private String settledAt;
        public String getSettledAt() {
            return settledAt;
        }
        public void setSettledAt(String settledAt) {
            this.settledAt = settledAt;
        }
    }

}
