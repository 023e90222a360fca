package com.belromex.bean;

import java.util.List;

/**
 * A page of the mall welcome-fans group sale (activity/mall/fen/items): whether selling and announced
 * schedules exist, the blocks (tabs) of the sale, and one page of a block's goods.
 */
public class MallWelcomeFansGroupInfo {

    public Boolean haveSellingSchedule;
    public Boolean haveInTheNoticeSchedule;
    public List<FenBlocksBean> fenBlocks;
    public PageBean page;

    public static class FenBlocksBean {
        public String id;
        public String name;
    }

    public static class PageBean {
        public Boolean hasNextPage;
        public List<ListBean> list;

        /** A goods entry: percent sold (100: sold out), status (6: on sale), sold count,
         *  title, original and activity price, image key and goods id. */
        public static class ListBean {
            public double salePercent;
            public Integer status;
            public int soldNum;
            public String title;
            public double lowPrice;
            public double activityLowPrice;
            public String imageKey;
            public long itemId;
        }
    }
}
