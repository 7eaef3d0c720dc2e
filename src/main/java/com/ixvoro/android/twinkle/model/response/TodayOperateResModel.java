/*
 * Today's totals: parcels stored, parcels picked up, and the overall count of retained parcels.
 */
package com.ixvoro.android.twinkle.model.response;

public class TodayOperateResModel {

    /**
     * 当天的入库
     */
    public int storeCount;

    /**
     * 总滞留数
     */
    public int retentCount;

    /**
     * 当天的取件
     */
    public int pickupCount;

}
