/*
 * Plain entity for one row of the GOODS table. The public fields are mirrored by getters and
 * setters, so reading or writing either way has the same effect.
 */
package com.ixvoro.android.twinkle.base.greendao.entity;

/**
 * 本地待入库快件 (table GOODS). status: 0 待上传, -1 上传失败.
 */
public class Goods {

    /**
     * Boxed, so unlike status it can hold null.
     */
    public Long id;
    /**
     * siteCode and billCode are free text; no format is checked here.
     */
    public String siteCode;
    public String billCode;
    public String expressCompanyName;
    public String receiverName;
    public String receiverPhone;
    public String shelfNumber;
    public String customCode;
    /**
     * Primitive, so a new Goods starts at 0 without being set and can never be null.
     */
    public int status;
    /**
     * Nothing in this class ties errorCode or errorMsg to status; setting one never changes the
     * others.
     */
    public String errorCode;
    public String errorMsg;

    /**
     * Leaves every reference field null and status at 0.
     */
    public Goods() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getShelfNumber() {
        return shelfNumber;
    }

    public void setShelfNumber(String shelfNumber) {
        this.shelfNumber = shelfNumber;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
