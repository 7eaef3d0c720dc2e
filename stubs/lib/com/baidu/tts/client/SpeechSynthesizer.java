package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Baidu TTS's SpeechSynthesizer, written from the app's calls. There is no Baidu
 * engine or server: auth is the SDK's licence check against Baidu's server, which is not here, so
 * it always refuses; initTts succeeds when the offline model files set as parameters exist, and
 * speak makes no sound and tells the listener nothing.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Map<String, String> params = new HashMap<>();
    private boolean initialized;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    /**
     * The app id here and the keys in setApiKey are ignored and 0 always comes back, while the SDK
     * keeps them for its online requests.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError("licence server not reachable: authorisation refused"));
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * 0 on success, -1 when an offline model file is missing.
     */
    public int initTts(TtsMode mode) {
        String text = params.get(PARAM_TTS_TEXT_MODEL_FILE);
        String speech = params.get(PARAM_TTS_SPEECH_MODEL_FILE);
        initialized = text != null && speech != null && new File(text).isFile() && new File(speech).isFile();
        return initialized ? 0 : -1;
    }

    /**
     * 0 after a successful initTts, else -1.
     */
    public int speak(String text) {
        return initialized ? 0 : -1;
    }

    /**
     * Returns 0 and does nothing, whereas the SDK stops the utterance being played.
     */
    public int stop() {
        return 0;
    }

    public int release() {
        initialized = false;
        return 0;
    }
}
