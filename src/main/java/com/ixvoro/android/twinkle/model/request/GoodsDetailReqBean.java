/*
 * Identifies one parcel for a detail lookup by its courier code and bill code.
 */
package com.ixvoro.android.twinkle.model.request;

public class GoodsDetailReqBean {

    public String expressCompanyCode;
    public String billCode;
}
