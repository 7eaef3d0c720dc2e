/*
 * One page of a day's operation records; rows holds the entries, and total and records carry the
 * server's paging counts.
 */
package com.ixvoro.android.twinkle.model.response;

import java.util.Date;
import java.util.List;

public class DailyOperateDetailsResModel {

    public List<Details> rows;
    public int total;
    public int records;

    /**
     * One record; its times are java.util.Date values, whereas GoodsDetailResModel holds the same
     * kind of fields as long.
     */
    public static class Details {

        /**
         * 取件方式
         */
        public String pickupType;

        /**
         * 快递公司名称
         */
        public String expressCompanyName;

        /**
         * 运单号
         */
        public String billCode;

        public String goodsStatusCode;

        /**
         * 更新时间
         */
        public Date lastUpdateTime;

        /**
         * 入库时间
         */
        public Date instorageTime;

    }
}
