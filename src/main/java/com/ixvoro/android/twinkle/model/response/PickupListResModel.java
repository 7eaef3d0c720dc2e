/*
 * One parcel in a pickup list; isSelect is a boxed Boolean initialised to false, so it stays
 * non-null unless something sets it to null.
 */
package com.ixvoro.android.twinkle.model.response;

public class PickupListResModel {

    public String expressCompanyCode;
    public String billCode;
    public String goodsStatusCode;
    public String receiverName;
    public String receiverPhone;
    public String goodsNumber;
    public Boolean isSelect = false;

}
