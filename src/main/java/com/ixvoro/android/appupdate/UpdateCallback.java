/*
 * Listener methods fall into a check phase and a download phase; each phase has a start method, an
 * error method with a message and its cause, and an outcome method.
 */
package com.ixvoro.android.appupdate;

/**
 * AppUpdateManager 检查及下载过程回调，均在主线程调用
 */
public interface UpdateCallback {

    void onCheckStart();

    void onCheckError(String message, Throwable e);

    void onCheckResult(boolean hasUpdate);

    void onDownloadStart();

    /**
     * @param progress 下载进度百分比
     */
    void onDownloadProgress(long progress);

    void onDownloadError(String message, Throwable e);

    void onDownloadComplete();
}
