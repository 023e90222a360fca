/*
 * Wraps a withdrawal history in three levels. This object holds a CashListPage under cashList, the
 * page holds CashApplyDayListInfo month groups, and each group holds single withdrawals.
 */
package com.belromex.data;

/**
 * Withdrawals of a promoter (buyer/ds_user_account/cash_list/), grouped by month.
 */
public class CashListInfo implements java.io.Serializable {
    private CashListPage cashList;
    public CashListPage getCashList() {
        return cashList;
    }
    public void setCashList(CashListPage cashList) {
        this.cashList = cashList;
    }
    /**
     * One page of month groups with its paging numbers. pageSize and pageNum are ints, so they
     * read 0 when the answer leaves them out.
     */
    public static class CashListPage implements java.io.Serializable {
        private java.util.ArrayList<CashApplyDayListInfo> list;
        public java.util.ArrayList<CashApplyDayListInfo> getList() {
            return list;
        }
        public void setList(java.util.ArrayList<CashApplyDayListInfo> list) {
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

}
