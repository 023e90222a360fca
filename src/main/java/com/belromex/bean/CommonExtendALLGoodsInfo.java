package com.belromex.bean;

/**
 * All goods a promoter may choose (buyer/ds_user_item/list).
 */
public class CommonExtendALLGoodsInfo implements java.io.Serializable {
    private AllGoodsInfo page;
    public AllGoodsInfo getPage() {
        return page;
    }
    public void setPage(AllGoodsInfo page) {
        this.page = page;
    }
}
