package com.belromex.data;

import java.util.List;

/**
 * A pin-group special's page: the special (name, banner), its schedule with status (3 not yet
 * started, 4 running) and times, the server's time now, and one page of its goods.
 */
public class WelcomeBrandInfluxInnerData {

    public PinSpecial pinSpecial;
    public Schedule schedule;
    public Long now;
    public Page page;

    public static class PinSpecial {
        public String name;
        public String appBannerImgUrl;
    }

    public static class Schedule {
        public Integer status;
        public Long startTime;
        public Long endTime;
    }

    public static class Page {
        public int size;
        public int pageSize;
        public List<PageItem> list;
    }

    /** A goods entry: id, title, image key, activity and original prices (per item and lowest),
     *  sold count and percent sold (100: sold out). */
    public static class PageItem {
        public String itemId;
        public String title;
        public String imageKey;
        public double activityPrice;
        public double itemPrice;
        public double activityLowPrice;
        public double lowPrice;
        public int soldNum;
        public double salePercent;
    }
}
