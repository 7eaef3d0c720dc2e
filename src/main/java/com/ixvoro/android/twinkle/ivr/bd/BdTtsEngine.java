/*
 * Wraps a singleton offline/online text-to-speech synthesizer behind TtsEngine. prepare copies two
 * model files from assets into private storage on the calling thread, then posts initialization to
 * a dedicated HandlerThread. The worker authenticates, sets voice parameters and model paths, and
 * runs initTts in mixed mode. It hands the outcome to a main-looper handler, where notifyResult
 * updates the prepared and preparing flags and informs the callback. speak and stop toggle a
 * speaking flag, which the synthesizer listener also clears when a phrase ends or fails. release
 * tears down the synthesizer, pending messages and the thread.
 */
package com.ixvoro.android.twinkle.ivr.bd;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.ixvoro.android.twinkle.tts.api.TtsCallback;
import com.ixvoro.android.twinkle.tts.api.TtsEngine;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BdTtsEngine implements TtsEngine {

    /**
     * Held weakly, so a callback the caller no longer references may be collected, after which
     * every notification is silently dropped.
     */
    private WeakReference<TtsCallback> callbackRef;

    private String speechModelPath;
    private String textModelPath;

    private boolean prepared = false;
    private boolean preparing = false;
    private boolean speaking = false;
    private boolean speechFailed = false;

    /**
     * Null until prepare gets past copying the model files.
     */
    private SpeechSynthesizer synthesizer;
    private SpeechListener speechListener = new SpeechListener();

    private HandlerThread handlerThread;
    private WorkerHandler workerHandler;
    /**
     * Bound to the main looper explicitly, so results land on the main thread whichever thread
     * first created the singleton.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler();

    /**
     * The nested holder class defers creation of the instance until getInstance first loads it.
     */
    private static class InstanceHolder {
        private static BdTtsEngine INSTANCE = new BdTtsEngine();
    }

    public static BdTtsEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BdTtsEngine() {

    }

    @Override
    public void prepare(Context context, TtsCallback callback) {
        // The callback is replaced before the state checks. A repeat call on a prepared engine
        // gets an immediate success, and a call during preparation only redirects the pending
        // result to the new callback.
        setCallback(callback);
        if (prepared) {
            notifyResult(true, "BestIvr-BdTts is already prepared.");
            return;
        }
        if (preparing) {
            return;
        }
        preparing = true;

        // A new worker thread is created on each prepare; release() or a failed preparation quits
        // it.
        handlerThread = new HandlerThread("BestIvr-BdTtsthread");
        handlerThread.start();
        workerHandler = new WorkerHandler(handlerThread.getLooper());

        try {
            // Must finish before postInitialize, because initSynthesizer reads the two paths this
            // records.
            copyModelFiles(context);
        } catch (IOException e) {
            // Reported on the calling thread, and notifyResult quits the thread that was just
            // started.
            notifyResult(false, "BestIvr-BdTts can not load offline model.");
            return;
        }

        synthesizer = SpeechSynthesizer.getInstance();
        // Context and listener are set on the calling thread before the worker touches the
        // synthesizer.
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(speechListener);
        workerHandler.postInitialize();
    }

    // Runs on the worker thread: authorizes, configures and initializes the synthesizer
    private void initSynthesizer() {
        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

        // Authorization comes before any parameter is set. On failure the SDK's detail message
        // becomes the callback message and initTts is never called.
        AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);
        if (!authInfo.isSuccess()) {
            String error = authInfo.getTtsError().getDetailMessage();

            mainHandler.postResult(false, error);
        } else {
            // The synthesizer takes parameter values as strings.
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            // 设置合成的音量
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
            // 设置合成的语速
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
            // 设置合成的语调
            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

            synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                    SpeechSynthesizer.MIX_MODE_DEFAULT);

            // 离线资源文件，已从assets目录中复制，需要在initTts方法前设置
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModelPath);
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModelPath);

            // Only 0 counts as success. Any other code is appended to the message, so a return of
            // -1 yields "BestIvr-BdTts prepare tts failed, errorCode=-1".
            int initResult = synthesizer.initTts(TtsMode.MIX);
            if (initResult != 0) {
                String msg = "BestIvr-BdTts prepare tts failed, errorCode=" + initResult;
                mainHandler.postResult(false, msg);
            } else {
                mainHandler.postResult(true, "BestIvr-BdTts tts prepared.");
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Runs on the main thread for worker results. preparing is cleared on both outcomes; prepared
     * is only ever set here and only cleared by release(). A failure quits the worker thread, as
     * release() will not.
     */
    private void notifyResult(boolean success, String message) {
        preparing = false;
        if (success) {
            prepared = true;
        } else {
            handlerThread.quit();
        }
        // The callback is read again here because the weak reference may have cleared since
        // prepare.
        if (getCallback() != null) {
            getCallback().onPrepared(success, message);
        }
    }

    /**
     * Throws until prepare has succeeded. A speak() while a phrase is still speaking is ignored;
     * speaking is cleared when the phrase finishes or fails, or by stop().
     */
    @Override
    public void speak(String content) {
        if (!prepared) {
            throw new IllegalStateException("BestIvr-BdTts is not prepared.");
        }
        if (!speaking) {
            speaking = true;
            // This runs only while speaking is false, and speaking is set first, so a second speak
            // before the listener reports the end is dropped.
            synthesizer.speak(content);
        }
    }

    @Override
    public void stop() {
        // Does nothing unless speaking, and the flag is cleared before the synthesizer is told to
        // stop.
        if (speaking) {
            speaking = false;
            synthesizer.stop();
        }
    }

    @Override
    public void release() {
        // Only a prepared engine is torn down. While preparing, or after a failed preparation,
        // this returns with nothing changed.
        if (prepared) {
            if (speaking) {
                stop();
            }
            synthesizer.release();
            // A null token removes every pending message, so no queued initialization or result
            // can run after teardown and set prepared again.
            workerHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacksAndMessages(null);
            // quitSafely exists only from API 18, so older devices fall back to quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            callbackRef = null;
            prepared = false;
        }
    }

    /**
     * Passing null detaches the current callback.
     */
    public void setCallback(TtsCallback callback) {
        if (null != callback) {
            callbackRef = new WeakReference<>(callback);
        } else {
            callbackRef = null;
        }
    }

    private TtsCallback getCallback() {
        return (callbackRef != null) ? callbackRef.get() : null;
    }

    /**
     * Each model file is copied only when it is absent from the private bd_offline directory,
     * which getDir creates if needed. Existing copies are reused, and both paths are recorded
     * either way.
     */
    private void copyModelFiles(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        File modelDir = context.getDir("bd_offline", Context.MODE_PRIVATE);
        File targetPath = new File(modelDir, "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat");
        if (!targetPath.exists()) {
            IvrUtils.copyAsset(assetManager,
                    "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat",
                    targetPath.getPath());
        }
        speechModelPath = targetPath.getPath();
        File textFile = new File(modelDir, "bd_etts_text.dat");
        if (!textFile.exists()) {
            IvrUtils.copyAsset(assetManager, "bd_etts_text.dat", textFile.getPath());
        }
        textModelPath = textFile.getPath();
    }

    /**
     * Only synthesis start, speech finish and errors reach the callback; the other events are just
     * logged.
     */
    private class SpeechListener implements SpeechSynthesizerListener {

        @Override
        public void onSynthesizeStart(String utteranceId) {
            Log.d("BestIvr-BdTts", "onSynthesizeStart: utteranceId=" + utteranceId);
            TtsCallback callback = getCallback();
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
            Log.d("BestIvr-BdTts", "onSynthesizeDataArrived: utteranceId=" + utteranceId + ", progress=" + progress);
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            Log.d("BestIvr-BdTts", "onSynthesizeFinish: utteranceId=" + utteranceId);
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            Log.d("BestIvr-BdTts", "onSpeechStart: utteranceId=" + utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            Log.d("BestIvr-BdTts", "onSpeechProgressChanged: ");
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            Log.d("BestIvr-BdTts", "onSpeechFinish utteranceId=" + utteranceId);
            // Clearing speaking here lets the next speak() call through.
            speaking = false;
            TtsCallback callback = getCallback();
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            Log.d("BestIvr-BdTts", "onError utteranceId=" + utteranceId + ", error=" + error);
            // A failed phrase also clears speaking, so the engine accepts new text after an error.
            speaking = false;
            TtsCallback callback = getCallback();
            if (callback != null) {
                // Only the SDK's numeric error code reaches the callback; the utterance id and
                // message are logged only.
                callback.onError(error.code);
            }
        }
    }

    /**
     * Runs on handlerThread's looper, so initSynthesizer does its work away from the caller's
     * thread.
     */
    private class WorkerHandler extends Handler {
        private static final int MSG_WHAT_INITIALIZE = 1;

        private WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This is the only message type; any other what value is ignored.
                case MSG_WHAT_INITIALIZE:
                    initSynthesizer();
                    break;
            }
        }

        private void postInitialize() {
            obtainMessage(MSG_WHAT_INITIALIZE).sendToTarget();
        }
    }

    /**
     * Carries worker results back to the main thread so that notifyResult and the callback always
     * run there.
     */
    private class MainThreadHandler extends Handler {
        private static final int MSG_WHAT_RESULT = 1;

        private MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_RESULT:
                    notifyResult(msg.arg1 == 1, (String) msg.obj);
                    break;
            }
        }

        private void postResult(boolean success, String msg) {
            // Success is packed into arg1 as 1 or 0 and the text into obj; handleMessage treats
            // only arg1 == 1 as success.
            obtainMessage(MSG_WHAT_RESULT, success ? 1 : 0, 0, msg).sendToTarget();
        }
    }
}
