package com.belromex.data;

import java.io.Serializable;
import java.util.List;

/**
 * The changing lower part of the supermarket home page: single and double banners, horizontally
 * sliding goods and blocks of goods. A part's type names which of its payloads it carries.
 */
public class IndexVariableResponse implements Serializable {

    public boolean success;
    public String msg;
    public IndexVariable indexVariable;

    public boolean isSuccess() {
        return success;
    }

    public static class IndexVariable implements Serializable {
        public List<BottomPart> bottomPart;
    }

    public static class BottomPart implements Serializable {
        /** "bannerOne", "bannerTwo", "horizontalItems" or "itemsBlock". */
        public String type;
        public Banner bannerOne;
        public BannerTwo bannerTwo;
        public HorizontalItems horizontalItems;
        public ItemsBlock itemsBlock;
    }

    /** A picture and where a tap on it leads (IntentManager link type, id, title). */
    public static class Banner implements Serializable {
        public String pic;
        public String type;
        public String id;
        public String title;
    }

    public static class BannerTwo implements Serializable {
        public Banner first;
        public Banner second;
    }

    public static class HorizontalItems implements Serializable {
        public String pic;
        public String type;
        public String id;
        public String title;
        public List<HorizontalItem> itemList;
    }

    public static class ItemsBlock implements Serializable {
        public String title;
        public List<HorizontalItem> itemList;
    }

    /** A goods entry: its id, name, picture (or the stored image key) and lowest sale price. */
    public static class HorizontalItem implements Serializable {
        public String itemId;
        public String name;
        public String pic;
        public String iconImageKey;
        public double saleLowPrice;
    }
}
