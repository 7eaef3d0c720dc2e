/*
 * Confirms pickup of one waybill and carries the pickup method with its accompanying data.
 */
package com.ixvoro.android.twinkle.model.request;

public class PickupGoodsReqModel {
    public String expressCompanyCode;
    public String billCode;
    public String pickupType;
    public String pickupData;
}
