package com.ixvoro.android.netmonitor.core;

import com.ixvoro.android.netmonitor.model.NetMonitorModel;

/**
 * 每条请求记录完成后回调
 */
public interface NetMonitorListener {

    /**
     * @param isStandardError true when the request failed or the reply is not 2xx
     */
    void onNetMonitor(NetMonitorModel model, boolean isStandardError);
}
