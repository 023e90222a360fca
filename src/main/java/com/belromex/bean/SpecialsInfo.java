package com.belromex.bean;

import java.util.List;

/**
 * A page of the specials of a campaign (pin-group, brand influx): the specials, the schedules
 * they belong to with their start and end times, the server's time now, and whether selling and
 * announced schedules exist.
 */
public class SpecialsInfo {

    public boolean haveSellingSchedule;
    public boolean haveInTheNoticeSchedule;
    public long now;
    public PageEntity page;
    public List<ScheduleEntity> schedule;

    public static class PageEntity {
        public boolean hasNextPage;
        public List<ListEntity> list;

        /** A special: name, lowest discount, entry picture, its schedule and, once joined with
         *  that schedule, its start, end and the server's time (ms), and the device's
         *  elapsedRealtime when that time was read (loadTime). */
        public static class ListEntity {
            public String id;
            public String name;
            public String minDiscount;
            public String appEntryImgUrl;
            public String activityScheduleId;
            public Long startTime;
            public Long endTime;
            public Long nowTime;
            public long loadTime;
        }
    }

    public static class ScheduleEntity {
        public String id;
        public Long startTime;
        public Long endTime;
    }
}
