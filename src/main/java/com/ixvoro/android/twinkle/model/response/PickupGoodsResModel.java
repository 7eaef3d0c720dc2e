/*
 * Pickup result for one waybill, with a numeric result code, a description and the bill code.
 */
package com.ixvoro.android.twinkle.model.response;

public class PickupGoodsResModel {
    public int resultCode;
    public String resultDesc;
    public String billCode;
}
