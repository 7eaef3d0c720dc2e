/*
 * Engine lifecycle: prepare, then speak or stop, then release to free resources.
 */
package com.ixvoro.android.twinkle.tts.api;

import android.content.Context;

public interface TtsEngine {

    void prepare(Context context, TtsCallback callback);

    void speak(String text);

    boolean isPrepared();

    void stop();

    void release();
}
