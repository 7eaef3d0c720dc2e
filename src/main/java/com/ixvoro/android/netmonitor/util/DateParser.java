/*
 * Static helpers: cleanExpired hands the retention period to NetMonitorDbHelper, and toMillis
 * turns a day string into a timestamp.
 */
package com.ixvoro.android.netmonitor.util;

import com.ixvoro.android.netmonitor.db.NetMonitorDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期转换及过期数据清理
 */
public final class DateParser {

    private DateParser() {
    }

    /**
     * 删除保留天数之前的记录
     *
     * @param days 保留天数
     */
    public static void cleanExpired(long days) {
        NetMonitorDbHelper.getInstance().deleteExpired(days);
    }

    /**
     * "yyyy-MM-dd" 转为当天零点的毫秒数
     */
    public static long toMillis(String date) {
        try {
            // Parsed in the device's default time zone, so the result is local midnight. A
            // malformed string becomes an unchecked IllegalArgumentException.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date: " + date, e);
        }
    }
}
