/*
 * Static front for network state: init stores one ConnectivityMonitor whose type code answers
 * isOnline and isWifi, while register creates extra monitors that only notify their listeners.
 * Type -1 means offline and 1 means Wi-Fi.
 */
package com.ixvoro.android.netstate;

import android.content.Context;

import com.ixvoro.android.netstate.connectivity.ConnectivityMonitor;

public class BestNetState {
    public static ConnectivityMonitor monitor;

    public static void init(Context context, NetStateListener listener) {
        monitor = new ConnectivityMonitor(context, listener);
    }

    /**
     * Adds another listener; its monitor shares the detected type with the one from init.
     */
    public static void register(Context context, NetStateListener listener) {
        new ConnectivityMonitor(context, listener);
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }

    public static boolean isConnected() {
        return isOnline();
    }

    /**
     * Throws until init has run; isNetworkAvailable and isConnected return this result unchanged.
     */
    public static boolean isOnline() {
        if (monitor == null) {
            throw new NullPointerException("BestNetState not init");
        }
        return monitor.getCurrentType() != -1;
    }

    public static boolean isWifi() {
        if (monitor == null) {
            throw new NullPointerException("BestNetState not init");
        }
        return monitor.getCurrentType() == 1;
    }
}
