/*
 * Navigation modes; this enum carries only their names.
 */
package com.ixvoro.android.route.enums;

/**
 * 跳转方式
 */
public enum NaviType {
    OPEN, ROLLBACK, REPLACE, REPLACEALL
}
