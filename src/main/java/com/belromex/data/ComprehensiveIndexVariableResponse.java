package com.belromex.data;

import java.util.List;

/**
 * The changing lower part of the comprehensive home page: banners, lists of two or three goods a
 * row (with or without the country of origin) and brand lists. A part's type names which of its
 * payloads it carries.
 */
public class ComprehensiveIndexVariableResponse {

    public boolean success;
    public String message;
    public Data data;

    public boolean isSuccess() {
        return success;
    }

    public static class Data {
        public IndexVariable data;
    }

    public static class IndexVariable {
        public List<BottomPart> bottomPart;
    }

    public static class BottomPart {
        /** "banner", "twoItemList", "threeItemList", "threeItemListWithCountry" or "pinpaiList". */
        public String type;
        public Banner banner;
        public ItemList twoItemList;
        public ItemList threeItemList;
        public ItemList threeItemListWithCountry;
        public PinpaiList pinpaiList;
    }

    /** A picture of the given pixel size and where a tap on it leads. */
    public static class Banner {
        public String pic;
        public int width;
        public int height;
        public String type;
        public String id;
        public String title;
    }

    /** A titled list of goods, with a header picture and its link. */
    public static class ItemList {
        public String title;
        public String pic;
        public String type;
        public String id;
        public List<ThreeItem> itemList;
    }

    /** A goods entry: id, titles, image, sale and original lowest price, country and its flag. */
    public static class ThreeItem {
        public String itemId;
        public String itemTitle;
        public String name;
        public String iconImageKey;
        public double saleLowPrice;
        public double lowPrice;
        public String country;
        public String flagUrl;
    }

    public static class PinpaiList {
        public String title;
        public List<Pinpai> pinpai;
    }

    /** A brand entry. */
    public static class Pinpai {
        public String title;
        public String subTitle;
        public String pic;
        public String type;
        public String id;
    }
}
