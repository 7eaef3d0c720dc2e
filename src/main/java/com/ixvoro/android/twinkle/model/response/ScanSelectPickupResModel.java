/*
 * Receiver details for one scanned waybill, extended with a result code and a description.
 */
package com.ixvoro.android.twinkle.model.response;

public class ScanSelectPickupResModel extends BillReceiverResModel{

    public int resultCode;
    public String resultDesc;
}
