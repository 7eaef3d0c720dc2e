package com.baidu.tts.client;

/**
 * Stand-in for Baidu TTS's SpeechError, written from the app's calls: an error code and its text.
 */
public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
