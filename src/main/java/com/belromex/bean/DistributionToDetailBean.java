package com.belromex.bean;

import java.io.Serializable;

/**
 * What a promoter's goods list hands to the goods detail ("distribution" extra): the kind of
 * promotion (1 the shop's plans, 2 a joined plan), the plan and the expected commission range.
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
