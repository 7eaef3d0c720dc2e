/*
 * One summary row in a goods-list page, with courier, bill, receiver contact, status code and the
 * parcel's position number.
 */
package com.ixvoro.android.twinkle.model.response;

public class GoodsListItemResModel {

    /**
     * 快递公司编码
     */
    public String expressCompanyCode;
    /**
     * 接收人姓名
     */
    public String receiverName;
    /**
     * 运单编码
     */
    public String billCode;
    /**
     * 接收人手机号码
     */
    public String receiverPhone;
    /**
     * 运单状态编码
     */
    public String goodsStatusCode;
    /**
     * Same position-number field that GoodsDetailResModel documents.
     */
    public String goodsNumber;
}
