/*
 * Rejects one waybill, identified by courier code and bill code, with a reason text.
 */
package com.ixvoro.android.twinkle.model.request;

public class RejectGoodsReqModel {
    public String expressCompanyCode;
    public String billCode;
    public String rejectReason;
}
