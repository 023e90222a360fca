/*
 * Carries the entries of one promotion plan's goods list as Java-serializable beans. The outer
 * class has no fields of its own and only nests DsShopPlanItemVOListInfo, whose private fields
 * each have a plain getter and setter pair.
 */
package com.belromex.bean;

import java.io.Serializable;

/**
 * The goods of one promotion plan as the "more goods" list shows them.
 */
public class MoreGoodsInfo implements Serializable {

    /** One goods of the plan: name, image, prices and the expected commission. */
    public static class DsShopPlanItemVOListInfo implements Serializable {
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
         * Two prices are kept, lowPrice and saleLowPrice. As primitives they read 0 when never
         * set.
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
        /**
         * Only the low end of the expected commission is held here, where
         * MySelectGoodsInfo.ItemData also keeps a high end.
         */
        private double lowExpectRebate;
        public double getLowExpectRebate() {
            return lowExpectRebate;
        }
        public void setLowExpectRebate(double lowExpectRebate) {
            this.lowExpectRebate = lowExpectRebate;
        }
    }
}
