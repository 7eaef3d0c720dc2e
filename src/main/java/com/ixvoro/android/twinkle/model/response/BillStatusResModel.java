/*
 * Outcome of an operation on one waybill, given as a numeric result code and a description text.
 */
package com.ixvoro.android.twinkle.model.response;

public class BillStatusResModel {
    public String expressCompanyCode;
    public String billCode;
    public int resultCode;
    public String resultDesc;
}
