/*
 * Per-day operation counts for a month, one MonthDetails for each day string, with paging counts.
 */
package com.ixvoro.android.twinkle.model.response;

import java.util.List;

public class MonthOperateResModel {

    public List<MonthDetails> rows;
    public int total;
    public int records;

    /**
     * One day's counters keyed by dayStr; every counter starts at zero, so any count the response
     * omits reads as zero.
     */
    public static class MonthDetails {
        public String dayStr;
        /**
         * 入库
         */
        public int storeCount = 0;
        /**
         * 已取件
         */
        public int pickupCount = 0;
        public int waitPickupCount = 0;
        /**
         * 退件
         */
        public int rejectCount = 0;
        public int retentCount = 0;
    }
}
