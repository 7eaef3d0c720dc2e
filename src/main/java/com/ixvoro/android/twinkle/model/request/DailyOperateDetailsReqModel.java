/*
 * Paged request for one day's operation records, keyed by a date string.
 */
package com.ixvoro.android.twinkle.model.request;

public class DailyOperateDetailsReqModel {

    public String date;
    public int currentPage;
    public int pageSize;
}
