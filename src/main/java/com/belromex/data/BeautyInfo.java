package com.belromex.data;

import java.util.List;

/**
 * The beauty channel page as the CMS answers it (cms/index/page, beauty): a list of modules
 * ("meizhuang"), each with a type (carousel, categories, horizontal goods, theme tiles, side
 * rows, one or two goods a row, banners) and its value or list of values.
 */
public class BeautyInfo {

    public DataEntity data;

    public static class DataEntity {
        public List<MeizhuangEntity> meizhuang;

        public static class MeizhuangEntity {
            public String type;
            public ValueEntity value;
            public List<ValueListEntity> valueList;

            /** A carousel picture or a category entry, and where a tap on it leads. */
            public static class ValueListEntity {
                public String pic;
                public String type;
                public String id;
                public String title;
            }
        }

        /** A module's header (title, picture of the given size, link) and its goods or tiles. */
        public static class ValueEntity {
            public String title;
            public String pic;
            public String type;
            public String id;
            public Float width;
            public Float height;
            public List<ItemListEntity> itemList;
            public List<ListEntity> list;

            /** A goods entry as the goods rows show it. */
            public static class ItemListEntity {
                public String itemId;
                public String itemTitle;
                public String itemSubTitle;
                public String name;
                public String iconImageKey;
                public String saleLowPrice;
                public String discountName;
                public String country;
                public String flagUrl;
            }

            /** A tile: its titles, picture, link and goods; value holds a theme tile's own card. */
            public static class ListEntity {
                /** "huodong" (campaign tile) or "pinpai" (brand tile with its logo). */
                public String themeType;
                public String title;
                public String subTitle;
                public String pic;
                public String type;
                public String id;
                public List<ItemListEntity> itemList;
                public ListValueEntity value;

                public static class ListValueEntity {
                    public String title;
                    public String subTitle;
                    public String pic;
                    public String logo;
                    public String type;
                    public String id;
                }
            }
        }
    }
}
