/*
 * Wraps the reply's page; getPage returns null until the field is filled.
 */
package com.belromex.bean;

/**
 * The goods a promoter chose (buyer/ds_user_item/my_list).
 */
public class CommonExtendMySelectGoodsInfo implements java.io.Serializable {
    private MySelectGoodsInfo page;
    public MySelectGoodsInfo getPage() {
        return page;
    }
    public void setPage(MySelectGoodsInfo page) {
        this.page = page;
    }
}
