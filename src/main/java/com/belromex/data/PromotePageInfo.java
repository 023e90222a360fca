/*
 * Wraps one page of PromoteDetailInfo rows together with the page count and the current page
 * number, all through plain getters and setters.
 */
package com.belromex.data;

/**
 * The goods a promoter sold in one state (buyer/distributorship/ds_detail), a page at a time.
 */
public class PromotePageInfo implements java.io.Serializable {
    private PromotePage page;
    public PromotePage getPage() {
        return page;
    }
    public void setPage(PromotePage page) {
        this.page = page;
    }
    public static class PromotePage implements java.io.Serializable {
        /**
         * Null until set; no empty list is supplied by default.
         */
        private java.util.ArrayList<PromoteDetailInfo> list;
        public java.util.ArrayList<PromoteDetailInfo> getList() {
            return list;
        }
        public void setList(java.util.ArrayList<PromoteDetailInfo> list) {
            this.list = list;
        }
        /** number of pages */
        private int pages;
        public int getPages() {
            return pages;
        }
        public void setPages(int pages) {
            this.pages = pages;
        }
        /**
         * pages and pageNum are ints that default to 0 when the answer omits them.
         */
        private int pageNum;
        public int getPageNum() {
            return pageNum;
        }
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

}
