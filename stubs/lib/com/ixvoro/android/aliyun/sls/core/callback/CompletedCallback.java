package com.ixvoro.android.aliyun.sls.core.callback;

import com.ixvoro.android.aliyun.sls.LogException;

/**
 * Outcome of an asynchronous request of the log client, called on an HTTP worker thread
 * (stand-in for the repackaged Aliyun Log Service SDK).
 */
public interface CompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, LogException exception);
}
