/*
 * Reads text aloud through one shared TTS engine and passes engine errors to a caller-supplied
 * listener. init must run once, with the Application, before getInstance is used; until then
 * getInstance returns null. init creates the instance and starts preparing the engine with the
 * manager as its callback. Each startSynthesize replaces the listener, so errors always reach
 * whichever caller spoke last.
 */
package com.ixvoro.android.twinkle.ivr;

import android.app.Application;

import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.ivr.bd.BdTtsEngine;
import com.ixvoro.android.twinkle.tts.api.TtsCallback;
import com.ixvoro.android.twinkle.tts.api.TtsEngine;

/**
 * Voice read-back: speaks text through the TTS engine prepared at start and reports its errors to
 * the current listener. It does no speech recognition: stopRecognize does nothing.
 */
public class IvrManager implements TtsCallback {

    private static IvrManager instance;

    private final TtsEngine ttsEngine = BdTtsEngine.getInstance();
    private IvrCallbackAdapter listener;

    public static void init(Application application) {
        instance = new IvrManager();
        // The instance is assigned before prepare, so the callback object already exists when the
        // engine reports back.
        instance.ttsEngine.prepare(application, instance);
    }

    public static IvrManager getInstance() {
        return instance;
    }

    /**
     * The listener is replaced even when the engine is not prepared; in that case the text is
     * dropped without any callback.
     */
    public void startSynthesize(String text, IvrCallbackAdapter listener) {
        this.listener = listener;
        if (ttsEngine.isPrepared()) {
            // Stopping first means the new text is not spoken over whatever was playing.
            ttsEngine.stop();
            ttsEngine.speak(text);
        }
    }

    public void setSynthListener(IvrCallbackAdapter listener) {
        this.listener = listener;
    }

    /**
     * Unlike stopSynthesize, this keeps the listener, so later engine errors still reach it.
     */
    public void pauseSynthesize() {
        ttsEngine.stop();
    }

    public void stopSynthesize() {
        ttsEngine.stop();
        // After this, onError reaches no one until a new listener is set.
        listener = null;
    }

    public void stopRecognize() {
    }

    @Override
    public void onPrepared(boolean success, String message) {
        // Readiness is only logged here; startSynthesize asks isPrepared on each call instead of
        // storing the success flag.
        Logger.info("IvrManager", message);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errCode) {
        if (listener != null) {
            listener.onRecognizeError(errCode);
        }
    }

    @Override
    public void onFinish() {
    }
}
