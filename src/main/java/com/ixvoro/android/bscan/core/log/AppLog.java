package com.ixvoro.android.bscan.core.log;

import android.util.Log;

import com.ixvoro.android.bscan.core.ScanCore;

/**
 * 控制是否 显示 log
 */

public class AppLog {

    /**
     * Debug output appears only while ScanCore.debugEnabled is set. Warnings and errors are
     * always logged, with or without a throwable.
     */
    public static void debug(String TAG, String message) {
        if (ScanCore.debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void warnWithError(String TAG, String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public static void warn(String TAG, String message) {
        Log.w(TAG, message);
    }

    public static void error(String TAG, String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
