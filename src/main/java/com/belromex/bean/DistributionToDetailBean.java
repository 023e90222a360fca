package com.belromex.bean;

import java.io.Serializable;

/**
 * What a promoter's goods list hands to the product page (extra "distribution"): the promotion
 * type (dsType 1 shop-wide, 2 a plan), the plan and product, and the expected rebate range, which
 * the product page shows instead of the favourite button and puts into the shared link.
 */
public class DistributionToDetailBean implements Serializable {
    private int dsType;
    private long planId;
    private long itemId;
    private double lowExpectRebate;
    private double highExpectRebate;

    public int getDsType() {
        return dsType;
    }

    public void setDsType(int dsType) {
        this.dsType = dsType;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public double getLowExpectRebate() {
        return lowExpectRebate;
    }

    public void setLowExpectRebate(double lowExpectRebate) {
        this.lowExpectRebate = lowExpectRebate;
    }

    public double getHighExpectRebate() {
        return highExpectRebate;
    }

    public void setHighExpectRebate(double highExpectRebate) {
        this.highExpectRebate = highExpectRebate;
    }

    @Override
    public String toString() {
        return "DistributionToDetailBean{dsType=" + dsType + ", planId=" + planId + ", itemId=" + itemId
                + ", lowExpectRebate=" + lowExpectRebate + ", highExpectRebate=" + highExpectRebate + "}";
    }
}
