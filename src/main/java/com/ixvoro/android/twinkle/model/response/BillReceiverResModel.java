/*
 * Receiver details the server returns for one waybill, plus the source of the phone number.
 */
package com.ixvoro.android.twinkle.model.response;

public class BillReceiverResModel {

    public String receiverName;
    public String receiverPhone;
    public String expressCompanyCode;
    public String billCode;
    public String phoneSource;
}
