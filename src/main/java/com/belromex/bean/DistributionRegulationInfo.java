package com.belromex.bean;

import java.io.Serializable;

/**
 * The promoter programme (buyer/ds_user/index): its rules page and where this buyer stands in it.
 */
public class DistributionRegulationInfo implements Serializable {
    /** The rules, as HTML. */
    private String contents;
    /** 1 while the programme recruits, 2 when it doesn't. */
    private Integer recruitStatus;
    /** The buyer's application: null when none, 0 rejected, 1 accepted. */
    private Integer dsUserStatus;
    /** Whether a rejected buyer may apply again. */
    private Boolean reApply;
    /** The mobile the buyer applied with. */
    private String applyMobile;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public Integer getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(Integer recruitStatus) {
        this.recruitStatus = recruitStatus;
    }

    public Integer getDsUserStatus() {
        return dsUserStatus;
    }

    public void setDsUserStatus(Integer dsUserStatus) {
        this.dsUserStatus = dsUserStatus;
    }

    public Boolean getReApply() {
        return reApply;
    }

    public void setReApply(Boolean reApply) {
        this.reApply = reApply;
    }

    public String getApplyMobile() {
        return applyMobile;
    }

    public void setApplyMobile(String applyMobile) {
        this.applyMobile = applyMobile;
    }
}
