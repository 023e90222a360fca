/*
 * Holds one page of shop plans open to promoters: planVO lists the plans, each with some of its
 * goods in dsShopPlanItemVOList and more telling whether there are others. status gives where the
 * promoter stands with each plan. The plan and item types share their fields with those in
 * JoinExtendInfo but are separate types, so values from one can't be assigned to the other
 * directly. Fields start at Java defaults until set.
 */
package com.belromex.bean;

import java.util.ArrayList;

/**
 * The shop plans a promoter may join (buyer/distributorship/shop_plan), a page at a time.
 */
public class MainExtendInfoInfo implements java.io.Serializable {
    /**
     * Plans in the order set; null when never set.
     */
    private ArrayList<PlanVoInfo> planVO;
    public ArrayList<PlanVoInfo> getPlanVO() {
        return planVO;
    }
    public void setPlanVO(ArrayList<PlanVoInfo> planVO) {
        this.planVO = planVO;
    }
    /**
     * Stored as given, not counted from planVO.
     */
    private int pageSize;
    public int getPageSize() {
        return pageSize;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    /** One shop's plan and some of its goods. */
    public static class PlanVoInfo implements java.io.Serializable {
        /**
         * Each item of the plan repeats this id in its own planId.
         */
        private long planId;
        public long getPlanId() {
            return planId;
        }
        public void setPlanId(long planId) {
            this.planId = planId;
        }
        private String name;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        private String sellerName;
        public String getSellerName() {
            return sellerName;
        }
        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }
        private String logo;
        public String getLogo() {
            return logo;
        }
        public void setLogo(String logo) {
            this.logo = logo;
        }
        /** 1 may apply, 2 rejected, 3 under review, 4 joined */
        private int status;
        /**
         * Nothing maps this number to statusName; both are kept as given, so a change to one
         * leaves the other as it was.
         */
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        private String statusName;
        public String getStatusName() {
            return statusName;
        }
        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
        /** Whether the plan has more goods than shown. */
        private boolean more;
        /**
         * With three goods listed and more true, the plan has goods beyond those three; false
         * means the list shows all of them.
         */
        public boolean getMore() {
            return more;
        }
        public void setMore(boolean more) {
            this.more = more;
        }
        /**
         * Null when never set; may be shorter than the plan's full list of goods.
         */
        private ArrayList<ItemInfo> dsShopPlanItemVOList;
        public ArrayList<ItemInfo> getDsShopPlanItemVOList() {
            return dsShopPlanItemVOList;
        }
        public void setDsShopPlanItemVOList(ArrayList<ItemInfo> dsShopPlanItemVOList) {
            this.dsShopPlanItemVOList = dsShopPlanItemVOList;
        }
        /** One goods of a plan, with its expected commission. */
        public static class ItemInfo implements java.io.Serializable {
            /**
             * Copy of the owning plan's id, so an item can be handed on alone.
             */
            private long planId;
            public long getPlanId() {
                return planId;
            }
            public void setPlanId(long planId) {
                this.planId = planId;
            }
            /**
             * Identifies the goods themselves, while planId names the plan.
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
            /**
             * lowPrice and saleLowPrice are stored apart; nothing here derives one or checks which
             * is lower.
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
             * Lower end of the expected commission, highExpectRebate the upper, for example 1.5 to
             * 3.0; nothing checks the order.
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

}
