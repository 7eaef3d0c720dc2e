/*
 * Static wrappers around android.util.Log that share one process-wide debug flag. Every level is
 * dropped while the flag is false, which is also its starting value.
 */
package com.ixvoro.android.bslog.core;

import android.util.Log;

/**
 * Log output of the bslog module; silent unless debug is set through BSLogManager.setDebug.
 */
public class Logger {
    private static boolean debug = false;

    public static void setDebug(boolean b) {
        debug = b;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Uses the same gate as the other levels; when enabled, the throwable's stack trace is logged
     * along with msg.
     */
    public static void error(String tag, String msg, Throwable t) {
        if (debug) {
            Log.e(tag, msg, t);
        }
    }
}
