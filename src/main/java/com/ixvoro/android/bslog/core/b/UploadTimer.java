/*
 * One-shot countdown that starts an upload through BSLogManager when it ends.
 */
package com.ixvoro.android.bslog.core.b;

import android.os.CountDownTimer;

import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.Logger;

public class UploadTimer extends CountDownTimer {

    public volatile boolean finished = false;
    public UploadTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
    @Override
    public void onTick(long millisUntilFinished) {
        Logger.info("BSLogCountTimer", "millisUntilFinished:" + millisUntilFinished);
    }
    @Override
    public void onFinish() {
        Logger.info("BSLogCountTimer", "finish");
        BSLogManager.getInstance().upload();
        // Set after upload is called, so LogWorkerThread's startTimer creates a fresh timer for
        // items logged afterwards.
        finished = true;
    }
}
