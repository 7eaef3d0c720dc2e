package com.baidu.tts.client;

/**
 * Stand-in for Baidu TTS's TtsMode, written from the app's calls: the app uses mixed
 * online/offline synthesis.
 */
public enum TtsMode {
    /**
     * Only MIX exists here; the SDK's TtsMode also has ONLINE and OFFLINE.
     */
    MIX
}
