/*
 * Request body that asks for an SMS about one waybill, identified by courier and bill code.
 */
package com.ixvoro.android.twinkle.model.request;

public class SendSmsReqModel {
    public String expressCompanyCode;
    public String billCode;
}
