/*
 * Pairs a courier company's code with its display name.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * 快递公司
 */
public class Express {

    public String expressCompanyCode;
    public String expressCompanyName;
}
