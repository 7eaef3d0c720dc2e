/*
 * Paged search request with a free-text query, a page number and a page size.
 */
package com.ixvoro.android.twinkle.model.request;

public class BillSearchReqModel {

    public String queryInfo;
    public int currentPage;
    public int pageSize;
}
