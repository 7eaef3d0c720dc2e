/*
 * Request body naming one waybill by its courier company code and bill code.
 */
package com.ixvoro.android.twinkle.model.request;

public class BillReceiverReqModel {
    public String expressCompanyCode;
    public String billCode;
}
