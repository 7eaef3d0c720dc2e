/*
 * Result of a device authorisation check: a validity flag plus a message.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * 蓝牙设备授权
 */
public class BtAuth {

    public boolean isValid;
    public String message;
}
