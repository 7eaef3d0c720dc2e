/*
 * Converts between Date and a Long of epoch milliseconds, passing null through in both directions
 * so an absent date round-trips as null rather than 0.
 */
package com.ixvoro.android.bithive.db;

import java.util.Date;

/**
 * Room type converter: Date columns are stored as epoch milliseconds.
 */
public class DateConverter {

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }
}
