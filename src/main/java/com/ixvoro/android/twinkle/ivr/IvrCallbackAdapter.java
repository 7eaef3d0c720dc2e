/*
 * Empty default handlers let a listener override only the events it cares about. In the shown
 * code, IvrManager calls only onRecognizeError, passing the TTS engine's error code.
 */
package com.ixvoro.android.twinkle.ivr;

/**
 * Voice events of IvrManager; override the ones you need.
 */
public abstract class IvrCallbackAdapter {

    public void onRecognizePrepared() {
    }

    public void onRecognizeEnd(int count) {
    }

    public void onRecognizeResult(int finalResult, String result) {
    }

    public void onVolumeChanged(int volume) {
    }

    public void onRecognizeError(int errorCode) {
    }
}
