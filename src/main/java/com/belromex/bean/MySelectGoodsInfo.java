/*
 * Holds one page of a promoter's chosen goods as Java-serializable beans. The outer class carries
 * the page's list of ItemData with its paging numbers, and every field sits behind a plain getter
 * and setter pair.
 */
package com.belromex.bean;

import java.util.ArrayList;

/**
 * A page of the goods a promoter chose to promote.
 */
public class MySelectGoodsInfo implements java.io.Serializable {
    /**
     * Stays null until set, so a reader must check it before iterating.
     */
    private ArrayList<ItemData> list;
    public ArrayList<ItemData> getList() {
        return list;
    }
    public void setList(ArrayList<ItemData> list) {
        this.list = list;
    }
    /** goods on this page */
    private int size;
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    /**
     * pageSize and pageNum are stored as given, with nothing here tying them to size or to the
     * list's length. A page with size 3 and pageSize 10 keeps both values unchanged.
     */
    private int pageSize;
    public int getPageSize() {
        return pageSize;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    private int pageNum;
    public int getPageNum() {
        return pageNum;
    }
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    /** One chosen goods, with its expected commission. */
    public static class ItemData implements java.io.Serializable {
        /**
         * A primitive long, so the goods id reads 0 when never set.
         */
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
        private double lowPrice;
        public double getLowPrice() {
            return lowPrice;
        }
        public void setLowPrice(double lowPrice) {
            this.lowPrice = lowPrice;
        }
        private double saleLowPrice;
        public double getSaleLowPrice() {
            return saleLowPrice;
        }
        public void setSaleLowPrice(double saleLowPrice) {
            this.saleLowPrice = saleLowPrice;
        }
        /**
         * lowExpectRebate and highExpectRebate together give the range of the expected commission.
         * Each is stored on its own, as the answer gives it.
         */
        private double lowExpectRebate;
        public double getLowExpectRebate() {
            return lowExpectRebate;
        }
        public void setLowExpectRebate(double lowExpectRebate) {
            this.lowExpectRebate = lowExpectRebate;
        }
        private double highExpectRebate;
        public double getHighExpectRebate() {
            return highExpectRebate;
        }
        public void setHighExpectRebate(double highExpectRebate) {
            this.highExpectRebate = highExpectRebate;
        }
    }

}
