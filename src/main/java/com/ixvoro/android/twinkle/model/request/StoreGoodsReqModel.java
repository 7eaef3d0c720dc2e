/*
 * Storage request for one waybill that carries the receiver phone, the receiver name and the
 * position number entered by the user.
 */
package com.ixvoro.android.twinkle.model.request;

public class StoreGoodsReqModel {
    public String expressCompanyCode;
    public String billCode;

    /**
     * 用户填写的手机号
     */
    public String receiverPhone;

    /**
     * 姓名
     */
    public String receiverName;

    /**
     * 位置号
     */
    public String goodsNumber;
}
