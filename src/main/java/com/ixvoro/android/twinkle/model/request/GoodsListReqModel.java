/*
 * Paged goods-list query filtered by status code, with a sort-direction string and plain int
 * paging fields.
 */
package com.ixvoro.android.twinkle.model.request;

public class GoodsListReqModel {

    /**
     * 订单状态
     */
    public String goodsStatusCode;
    public int currentPage;
    public int pageSize;
    /**
     * 升序，降序
     */
    public String orderBy;
}
