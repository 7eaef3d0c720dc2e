package com.ixvoro.android.bscan.core.log;

import android.util.Log;

import com.ixvoro.android.bscan.core.ScanCore;

/**
 * Debug output is written only when ScanCore.debugEnabled is set. Warnings are always written.
 */
public class LogLite {
    public static void debug(String TAG, String message) {
        if (ScanCore.debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void warn(String TAG, String message) {
        Log.w(TAG, message);
    }
}
