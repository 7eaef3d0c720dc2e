/*
 * Keeps the application Context in a static field and, once init is called, starts network-state
 * monitoring, the app holder and log reporting with it. getContext fails fast until init has run.
 */
package com.ixvoro.android.twinkle.base;

import android.app.Application;
import android.content.Context;

import com.ixvoro.android.netmonitor.AppHolder;
import com.ixvoro.android.netstate.NetStateListener;
import com.ixvoro.android.netstate.BestNetState;
import com.ixvoro.android.twinkle.base.diagnostics.BsLogReporter;

public class AppContext {
    private static Context context;

    /**
     * Starts true and stays that way until setDebug changes it. It is volatile so a change made on
     * one thread is seen by readers on other threads.
     */
    public static volatile boolean debug = true;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void init(Context c) {
        context = c;
        BestNetState.init(context, new NetStateListener() {
            @Override
            public void onStateChanged(String netState) {
            }
        });
        // The cast needs the passed Context to be an Application instance, otherwise init throws
        // ClassCastException here after the field and network state are already set.
        AppHolder.init((Application) context);
        BsLogReporter.initBsLog(context);
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("not invoke init(Context c) before getContext() ");
        }
        return context;
    }
}
