package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

/**
 * Stand-in for Baidu TTS's AuthInfo, written from the app's calls: the outcome of
 * SpeechSynthesizer.auth, with the error when it failed.
 */
public class AuthInfo {

    private final TtsError ttsError;

    public AuthInfo(TtsError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    public TtsError getTtsError() {
        return ttsError;
    }
}
