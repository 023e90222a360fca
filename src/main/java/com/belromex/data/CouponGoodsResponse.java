/*
 * Plain bean for the coupon-goods answer: each private field has a getter and a setter and there
 * is no other logic. ItemPage keeps its rows untyped as Object. ItemPageNormal and ItemPageSpecial
 * carry the same three fields with lists typed to Normal or Special, so a page can be held in
 * whichever shape the special flag names.
 */
package com.belromex.data;

import java.util.ArrayList;

/**
 * Goods a coupon or red packet can be used on. itemPage holds Special rows when special is 1, Normal rows otherwise.
 */
public class CouponGoodsResponse implements java.io.Serializable {
    private boolean isResult;
    /**
     * Named getIsResult rather than isIsResult, so JavaBeans-style tools see the property as
     * "isResult".
     */
    public boolean getIsResult() {
        return isResult;
    }
    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }
    private String errorText;
    public String getErrorText() {
        return errorText;
    }
    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
    /**
     * An int that defaults to 0 when never set, which selects Normal rows.
     */
    private int special;
    public int getSpecial() {
        return special;
    }
    public void setSpecial(int special) {
        this.special = special;
    }
    /**
     * Stays null until it is set or filled from an answer, and the getter does no null check.
     */
    private ItemPage itemPage;
    public ItemPage getItemPage() {
        return itemPage;
    }
    public void setItemPage(ItemPage itemPage) {
        this.itemPage = itemPage;
    }
    /** A page of rows of either kind, as the server sends it. */
    public static class ItemPage implements java.io.Serializable {
        /**
         * Because the element type is Object, the rows' real class is whatever filled the list, so
         * code reading it must check or convert each row before treating it as Normal or Special.
         */
        private ArrayList<Object> list;
        public ArrayList<Object> getList() {
            return list;
        }
        public void setList(ArrayList<Object> list) {
            this.list = list;
        }
        /**
         * pageSize and pageNum are plain ints that default to 0 when absent.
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
    }

    /**
     * Same fields as ItemPage, with the list typed to Normal rows.
     */
    public static class ItemPageNormal implements java.io.Serializable {
        private ArrayList<Normal> list;
        public ArrayList<Normal> getList() {
            return list;
        }
        public void setList(ArrayList<Normal> list) {
            this.list = list;
        }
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
    }

    /**
     * Same fields as ItemPage, with the list typed to Special rows.
     */
    public static class ItemPageSpecial implements java.io.Serializable {
        private ArrayList<Special> list;
        public ArrayList<Special> getList() {
            return list;
        }
        public void setList(ArrayList<Special> list) {
            this.list = list;
        }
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
    }

    /** A goods of the shop. */
    public static class Normal implements java.io.Serializable {
        private long id;
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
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
         * Two prices kept side by side as doubles; lowPrice and saleLowPrice are independent, and
         * nothing here orders or compares them.
         */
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
    }

    /** A goods of a special sale. */
    public static class Special implements java.io.Serializable {
        /**
         * Field names differ from Normal's: itemId rather than id, imageKeyApp rather than
         * iconImageKey, and price and salePrice rather than lowPrice and saleLowPrice. Code that
         * shows a row must therefore pick its fields by the row's kind.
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
        private String imageKeyApp;
        public String getImageKeyApp() {
            return imageKeyApp;
        }
        public void setImageKeyApp(String imageKeyApp) {
            this.imageKeyApp = imageKeyApp;
        }
        private double price;
        public double getPrice() {
            return price;
        }
        public void setPrice(double price) {
            this.price = price;
        }
        private double salePrice;
        public double getSalePrice() {
            return salePrice;
        }
        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }
    }

}
