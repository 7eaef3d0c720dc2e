/*
 * Global switches for logging and for throwing on errors, both off by default.
 */
package com.ixvoro.android.bithive.util;

public final class Debug {

    /** 设为true则允许log输出 */
    public static boolean logEnabled = false;

    /** 设为true则出错时抛错 */
    public static boolean throwOnError = false;
}
