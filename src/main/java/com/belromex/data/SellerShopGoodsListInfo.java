package com.belromex.data;

import java.util.List;

/**
 * One page of a seller store's goods (item/shop/{id}?pageNum=).
 */
public class SellerShopGoodsListInfo {

    public ItemPageBean itemPageInfo;

    public static class ItemPageBean {
        public List<ItemPageListBean> list;
        /** The page size asked for; a shorter list is the last page. */
        public int pageSize;

        public static class ItemPageListBean {
            public String id;
            public String name;
            public String iconImageKey;
            public double saleLowPrice;
            public double lowPrice;
        }
    }
}
