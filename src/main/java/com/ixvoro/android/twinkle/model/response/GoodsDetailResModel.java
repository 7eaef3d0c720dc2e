/*
 * Full detail of one parcel as the server returns it, covering its position, status, receiver, SMS
 * outcome, rejection reason and current storage days.
 */
package com.ixvoro.android.twinkle.model.response;

public class GoodsDetailResModel {

    /**
     * 运单号
     */
    public String billCode;
    /**
     * 位置号
     */
    public String goodsNumber;
    public String goodsStatusCode;
    /**
     * 入库时间
     */
    public long instorageTime;
    /**
     * 取件方式
     */
    public String pickupType;
    /**
     * 更新时间
     */
    public long lastUpdateTime;
    /**
     * 快递公司编号
     */
    public String expressCompanyCode;

    /**
     * 收件人手机号码
     */
    public String receiverPhone;

    /**
     * 是否短信发送成功
     */
    public boolean smsSuccess;

    /**
     * 拒收原因
     */
    public String rejectReason;

    /**
     * 收件人姓名
     */
    public String receiverName;

    /**
     * 当前暂存天数
     */
    public int delayDaysNow;
}
