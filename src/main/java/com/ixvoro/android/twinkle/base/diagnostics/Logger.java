/*
 * Wraps android.util.Log so that info, debug and error output appears only when AppContext.debug
 * is true; otherwise nothing is logged.
 */
package com.ixvoro.android.twinkle.base.diagnostics;

import android.util.Log;

import com.ixvoro.android.twinkle.base.AppContext;

/**
 * 封装Log
 */

public class Logger {
    // INFO
    public static void info(String tag, String msg, Object... args){
        if(AppContext.debug){
            Log.i(tag, isArgsEmpty(args) ? msg : String.format(msg, args));
        }
    }

    // DEBUG
    public static void debug(String tag, String msg, Object... args){
        if(AppContext.debug){
            Log.d(tag, isArgsEmpty(args) ? msg : String.format(msg, args));
        }
    }

    // ERROR
    public static void error(String tag, String msg, Object... args){
        if(AppContext.debug){
            Log.e(tag, isArgsEmpty(args) ? msg : String.format(msg, args));
        }
    }


    /**
     * 多参数判断
     */
    private static boolean isArgsEmpty(Object[] array) {
        // With no varargs the message is logged unchanged, so a literal % in it is never treated
        // as a format; with args it goes through String.format.
        return array == null || array.length == 0;
    }
}
