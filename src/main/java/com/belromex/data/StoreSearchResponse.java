package com.belromex.data;

import java.util.List;

/**
 * A store's goods categories, each with its sub-categories, for the store search page.
 */
public class StoreSearchResponse {

    public List<ItemCategory> itemCategoryList;

    public static class ItemCategory {
        public String id;
        public String name;
        public List<ItemCategory> itemCategoryList;
    }
}
