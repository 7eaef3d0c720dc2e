/*
 * Gates uploads on network state: once registered, each state change from BestNetState re-checks
 * connectivity and the configured policy, then tells the UploadEngine to start or stop uploading.
 */
package com.ixvoro.android.bithive.auth;

import android.content.Context;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.netstate.NetStateListener;
import com.ixvoro.android.netstate.BestNetState;

class NetworkMonitor {

    /**
     * Ensures the callback is handed to BestNetState at most once per instance.
     */
    private boolean registered = false;

    private UploadEngine listener;
    private BitHiveConfig config;

    private NetStateListener networkCallback = new NetStateListener() {
        @Override
        public void onStateChanged(String state) {
            onNetworkChanged();
        }
    };

    NetworkMonitor(UploadEngine listener, BitHiveConfig config) {
        this.listener = listener;
        this.config = config;
    }

    /**
     * Checked twice, outside and inside the lock, so concurrent callers register once; later calls
     * do nothing.
     */
    void register(Context context) {
        if (!registered) {
            synchronized (this) {
                if (!registered) {
                    registered = true;
                    BestNetState.register(context, networkCallback);
                }
            }
        }
    }

    boolean isUploadAllowed() {
        // Needs a connection, and under ONLY_WIFI it also needs Wi-Fi; any other policy accepts
        // any connected network. Example: connected on mobile data with ONLY_WIFI gives false, so
        // onNetworkChanged stops the upload.
        return isConnected() && (config.getNetworkPolicy() != BitHiveConfig.NetworkPolicy.ONLY_WIFI || isWifi());
    }

    /**
     * The state string passed in is ignored; the decision reads the current state from
     * BestNetState at call time.
     */
    private void onNetworkChanged() {
        if (isUploadAllowed()) {
            listener.startUpload();
        } else {
            listener.stopUpload();
        }
    }

    private boolean isConnected() {
        return BestNetState.isConnected();
    }

    private boolean isWifi() {
        return BestNetState.isWifi();
    }
}
