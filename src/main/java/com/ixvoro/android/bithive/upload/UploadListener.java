package com.ixvoro.android.bithive.upload;

/**
 * Callbacks for one upload, each given the request it concerns.
 */
public interface UploadListener {

    void onStart(UploadRequest request);

    void onProgress2(UploadRequest request, long currentSize, long totalSize);

    void onSuccess2(UploadRequest request, UploadResult result);

    void onFailure2(UploadRequest request, UploadResult result);
}
