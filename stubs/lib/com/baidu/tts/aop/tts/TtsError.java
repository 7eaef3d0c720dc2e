package com.baidu.tts.aop.tts;

/**
 * Stand-in for Baidu TTS's TtsError, written from the app's calls: why authorisation failed.
 */
public class TtsError {

    private final String detailMessage;

    public TtsError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
