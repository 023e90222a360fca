package com.belromex.bean;

import java.util.List;

/**
 * The offline stores page of the mall (cms/index/sub/page/mall): its carousel (data.valueList)
 * and one page of the physical stores.
 */
public class WelcomeMallChangeVersionInfo {

    public LunBoBean data;
    public StorePageBean storePage;

    public static class LunBoBean {
        public List<LunBoItem> valueList;

        /** A carousel picture and where a tap on it leads (IntentManager type, id, title). */
        public static class LunBoItem {
            public String pic;
            public String type;
            public String id;
            public String title;
        }
    }

    public static class StorePageBean {
        public List<StorePageListBean> list;

        /** A physical store: its seller store id, name, summary, address and pictures (comma
         *  separated, the first is its icon). */
        public static class StorePageListBean {
            public String sellerShopId;
            public String name;
            public String summary;
            public String address;
            public String images;
        }
    }
}
