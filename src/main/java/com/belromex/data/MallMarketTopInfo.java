package com.belromex.data;

import java.io.Serializable;
import java.util.List;

/**
 * The mall home page as the CMS answers it (cms/index/page, top and bottom halves): a list of
 * parts, each with a type ("lunbo", "fenlei", "adBanner", "stores", "oneTwo", "bannerOne",
 * "bannerTwo", "horizontalItems", "itemsBlock", "hongbao", "tankuang") and its value or list of
 * values. The top half is cached on the device, so every class here is Serializable.
 */
public class MallMarketTopInfo implements Serializable {

    public DataEntity data;

    public static class DataEntity implements Serializable {
        public List<PartEntity> topPart;
        public List<PartEntity> bottomPart;

        public static class PartEntity implements Serializable {
            public String type;
            public boolean display;
            public ValueEntity value;
            public List<ValueListEntity> valueList;

            public static class ValueEntity implements Serializable {
                public String title;
                public String pic;
                public String type;
                public String id;
                /** The red packet batch offered by a "hongbao" part. */
                public String redBagUUID;
                /** How often a "tankuang" popup shows ("ruo": once a day). */
                public String times;
                public ValueListEntity first;
                public ValueListEntity second;
                public ValueListEntity third;
                public List<IndexVariableResponse.HorizontalItem> itemList;
            }

            /** A picture with its titles, tag colour and link (IntentManager type, id, title). */
            public static class ValueListEntity implements Serializable {
                public String title;
                public String subTitle;
                public String thirdTitle;
                public String color;
                public String pic;
                public String type;
                public String id;
            }
        }
    }
}
