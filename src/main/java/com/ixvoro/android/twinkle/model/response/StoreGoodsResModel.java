/*
 * Outcome of storing one waybill, with its bill and courier codes plus a numeric result code and a
 * description.
 */
package com.ixvoro.android.twinkle.model.response;

public class StoreGoodsResModel {

    /**
     * 运单编号
     */
    public String billCode;
    /**
     * 快递公司编码
     */
    public String expressCompanyCode;
    public int resultCode;
    public String resultDesc;

}
