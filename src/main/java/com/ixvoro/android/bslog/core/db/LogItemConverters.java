/*
 * Bridges LogItem and BSLogItem for storage. toLogItem copies the store and topic, writes contents
 * as a JSON string and stamps the current time; toLogItems does the same for each item of a list,
 * keeping its order. The two TypeConverter methods let Room store a Date as epoch milliseconds and
 * read it back, with null kept as null.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.TypeConverter;

import com.ixvoro.android.bslog.core.LogItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns app log items into database rows, and gives Room the Date column type.
 */
public class LogItemConverters {

    /**
     * The topic is stored as userId, the key LogUploader groups by and posts as the group's source.
     */
    public static BSLogItem toLogItem(LogItem item) {
        BSLogItem dbItem = new BSLogItem();
        dbItem.store = item.logStore;
        dbItem.userId = item.topic;
        dbItem.data = new JSONObject(item.contents).toString();
        // logTime is the moment of conversion, not the moment the LogItem was filled in.
        dbItem.logTime = new Date();
        return dbItem;
    }

    public static List<BSLogItem> toLogItems(List<LogItem> items) {
        List<BSLogItem> dbItems = new ArrayList<>();
        for (LogItem item : items) {
            dbItems.add(toLogItem(item));
        }
        return dbItems;
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
}
