/*
 * Receives preparation results plus start, finish and error events for spoken text.
 */
package com.ixvoro.android.twinkle.tts.api;

public interface TtsCallback {
    void onStart();

    void onError(int errCode);

    void onPrepared(boolean success, String message);

    void onFinish();
}
