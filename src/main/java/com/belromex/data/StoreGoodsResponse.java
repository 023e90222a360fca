/*
 * Holds one page of a store's goods as read from a server reply: itemPageInfo carries the page
 * size and the entries, and each entry has an id, name, icon image key, lowest sale price and sold
 * count. Fields are private with getters only, so nothing in the class itself sets them.
 */
package com.belromex.data;

import java.util.List;

/**
 * One page of a store's goods list.
 */
public class StoreGoodsResponse {

    private ItemPageInfo itemPageInfo;

    public ItemPageInfo getItemPageInfo() {
        return itemPageInfo;
    }

    public static class ItemPageInfo {
        private int pageSize;
        private List<ItemGood> list;

        public int getPageSize() {
            return pageSize;
        }

        public List<ItemGood> getList() {
            return list;
        }
    }

    public static class ItemGood {
        private String id;
        private String name;
        private String iconImageKey;
        private double saleLowPrice;
        /**
         * A long, unlike the int sold counts used elsewhere, so very large sales totals still fit.
         */
        private long soldNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconImageKey() {
            return iconImageKey;
        }

        public double getSaleLowPrice() {
            return saleLowPrice;
        }

        public long getSoldNum() {
            return soldNum;
        }
    }
}
