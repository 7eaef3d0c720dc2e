/*
 * Callbacks for one upload: start, then byte progress against a total, then success or failure
 * with an UploadResult.
 */
package com.ixvoro.android.bithive.upload;

public interface UploadListener {

    void onStart(UploadRequest request);

    void onProgress(UploadRequest request, long currentSize, long totalSize);

    void onSuccess(UploadRequest request, UploadResult result);

    void onFailure(UploadRequest request, UploadResult result);
}
