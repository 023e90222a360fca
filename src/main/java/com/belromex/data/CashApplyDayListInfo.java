/*
 * Groups withdrawals by month as a Java-serializable bean. A year and month pair labels a list of
 * CashApplayDayInfo entries, and each field sits behind a getter and setter.
 */
package com.belromex.data;

import java.util.ArrayList;

/**
 * The withdrawals of one month.
 */
public class CashApplyDayListInfo implements java.io.Serializable {
    /**
     * Year and month are kept as text, not numbers, so they read null when absent.
     */
    private String applyDateYear;
    public String getApplyDateYear() {
        return applyDateYear;
    }
    public void setApplyDateYear(String applyDateYear) {
        this.applyDateYear = applyDateYear;
    }
    private String applyDateMonth;
    public String getApplyDateMonth() {
        return applyDateMonth;
    }
    public void setApplyDateMonth(String applyDateMonth) {
        this.applyDateMonth = applyDateMonth;
    }
    private ArrayList<CashApplayDayInfo> cashApplyDayList;
    public ArrayList<CashApplayDayInfo> getCashApplyDayList() {
        return cashApplyDayList;
    }
    public void setCashApplyDayList(ArrayList<CashApplayDayInfo> cashApplyDayList) {
        this.cashApplyDayList = cashApplyDayList;
    }
}
