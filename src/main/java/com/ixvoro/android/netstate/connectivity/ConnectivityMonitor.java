/*
 * Tracks the device's network type as an integer code and reports it by name to a listener. On
 * Android N and later the constructor registers a network callback whose onAvailable and onLost
 * both call refresh, which re-runs detectType and notifies; on older versions nothing calls
 * refresh automatically. The code lives in one static field, so every monitor reads and writes the
 * same value, and getCurrentType only re-detects while that value is -1.
 */
package com.ixvoro.android.netstate.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixvoro.android.netstate.NetStateListener;

public final class ConnectivityMonitor {

    /**
     * Shared by all instances; -1 also serves as the not-yet-known marker that makes
     * getCurrentType detect again.
     */
    private static int currentType = -1;
    private NetStateListener listener;
    private Context context;

    public ConnectivityMonitor(Context context, NetStateListener stateListener) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    refresh();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    refresh();
                }
            });
        }
        this.listener = stateListener;
    }

    /**
     * Stores the new code before notifying, so a listener that calls getCurrentType sees it;
     * without a listener it only updates the shared code.
     */
    public void refresh() {
        currentType = detectType();
        if (listener != null) {
            listener.onStateChanged(typeName(currentType));
        }
    }

    /**
     * -1 and any code outside 1 to 5 map to "NONE"; for example 4 gives "4G" and 5 gives
     * "UNKNOWN".
     */
    public String typeName(int status) {
        String name = "NONE";
        switch (status) {
            case -1:
                break;
            case 1:
                name = "WIFI";
                break;
            case 2:
                name = "2G";
                break;
            case 3:
                name = "3G";
                break;
            case 4:
                name = "4G";
                break;
            case 5:
                name = "UNKNOWN";
                break;
        }
        return name;
    }

    /**
     * @return -1：无网络
     * 1：WIFI
     * 2：2G
     * 3：3G
     * 4：4G
     * 5：unknown
     */
    public int getCurrentType() {
        // Once a non-negative code is cached it is returned as is until refresh runs; an offline
        // -1 is re-checked on every call.
        if (currentType == -1) {
            currentType = detectType();
        }
        return currentType;
    }

    /**
     * @return -1：无网络
     * 1：WIFI
     * 2：2G
     * 3：3G
     * 4：4G
     * 5：unknown
     */
    public int detectType() {
        // Every branch below assigns status, so this initial 1 is never returned by itself.
        int status = 1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // A connected but unavailable Wi-Fi network counts as offline.
                status = networkInfo.isAvailable() ? 1 : -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.isAvailable()) {
                    String typeStr = networkInfo.getSubtypeName();
                    switch (networkInfo.getSubtype()) {
                        //2G
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            status = 2;
                            break;
                        //3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            status = 3;
                            break;
                        //4G
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            status = 4;
                            break;
                        // Subtypes not listed fall back to the subtype name: "WCDMA", "TD-SCDMA"
                        // or "CDMA2000" in any letter case give 3, anything else 5.
                        default:
                            boolean ok = typeStr.equalsIgnoreCase("TD-SCDMA")
                                    || typeStr.equalsIgnoreCase("WCDMA")
                                    || typeStr.equalsIgnoreCase("CDMA2000");
                            status = ok ? 3 : 5;
                    }
                } else {
                    status = -1;
                }
            } else {
                // Active networks that are neither Wi-Fi nor mobile, such as Ethernet, count as
                // offline.
                status = -1;
            }
        } else {
            status = -1;
        }
        return status;
    }
}
