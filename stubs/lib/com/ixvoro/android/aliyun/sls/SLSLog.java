package com.ixvoro.android.aliyun.sls;

import android.util.Log;

/**
 * Debug output switch of the log client (stand-in for the repackaged Aliyun Log Service SDK).
 */
public class SLSLog {
    private static volatile boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    static void logDebug(String msg) {
        if (enabled) {
            Log.d("SLSLog", msg);
        }
    }
}
