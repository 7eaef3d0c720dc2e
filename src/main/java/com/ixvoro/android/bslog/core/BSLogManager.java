/*
 * Process-wide entry point that owns the log database, a background worker thread and the
 * uploader. Callers run init first, which builds the Room database and starts the worker;
 * initUploader then supplies the endpoint, project and credential requester. Logged items are
 * handed to the worker as messages. The worker's timer later calls upload, which reaches back here
 * for the database and the cached STS credentials.
 */
package com.ixvoro.android.bslog.core;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Message;

import com.ixvoro.android.aliyun.sls.SLSLog;
import com.ixvoro.android.bslog.core.a.StsCallback;
import com.ixvoro.android.bslog.core.a.StsRequester;
import com.ixvoro.android.bslog.core.b.LogWorkerThread;
import com.ixvoro.android.bslog.core.db.BSLogDB;
import com.ixvoro.android.bslog.core.model.StsCredentials;

import java.util.List;

public class BSLogManager {

    private static volatile BSLogManager instance = null;
    private BSLogManager() {
    }
    public static BSLogManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (BSLogManager.class) {
                if (instance == null) {
                    instance = new BSLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 标识
     */
    private static String TAG = "BSLogManager";

    /**
     * Countdown length in milliseconds given to the worker's upload timer; 300000 is five minutes.
     */
    private int flushInterval = 300000;
    private LogWorkerThread worker;
    private StsCredentials credentials;
    private Context context;
    private BSLogDB database;
    private LogUploader uploader;
    private StsRequester stsRequester;

    /**
     * init
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        database = Room.databaseBuilder(this.context, BSLogDB.class, "BSLogDB").build();
        Logger.info(TAG, "init start bLogThread");
        // The worker is only created here, so logSingle and logBatch need init to have run first;
        // before that the worker is null.
        worker = new LogWorkerThread(flushInterval);
        worker.start();
    }

    /**
     * init
     *
     * @param endpoint
     * @param project
     */
    public void initUploader(String endpoint, String project, StsRequester requester) {
        uploader = new LogUploader();
        uploader.setup(endpoint, project);
        stsRequester = requester;
    }

    /**
     * set interval
     *
     * @param interval
     */
    public void setFlushInterval(int interval) {
        flushInterval = interval;
        // Before init there is no worker, so the value is only stored and picked up when init
        // creates the worker.
        if (worker != null) {
            worker.setInterval(interval);
        }
    }



    StsCredentials getCredentials() {
        return credentials;
    }

    public BSLogDB getDatabase() {
        return database;
    }

    /**
     * log single item
     *
     * @param item
     */
    public void logSingle(LogItem item) {
        Message msg = new Message();
        // Code 1 is the single-item message the worker's handler dispatches; logBatch uses 2 for
        // lists.
        msg.what = 1;
        msg.obj = item;
        // getHandler blocks until the worker thread has created its handler.
        this.worker.getHandler().sendMessage(msg);
    }

    /**
     * log list
     *
     * @param items
     */
    public void logBatch(List<LogItem> items) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = items;
        this.worker.getHandler().sendMessage(msg);
    }

    /**
     * upload
     */
    public void upload() {
        // Without initUploader there is no endpoint to send to, so the call only logs.
        if (uploader == null) {
            Logger.info(TAG, "uploader not init");
            return;
        }
        uploader.upload();
    }

    void requestCredentials(final StsCallback callback) {
        // With no requester set, the given callback is never called.
        if (stsRequester == null) {
            return;
        }
        stsRequester.request(new StsCallback() {
            @Override
            public void onSuccess(StsCredentials received) {
                // Credentials are cached before the caller is told, so later getCredentials calls
                // from LogUploader see them.
                credentials = received;
                if (callback != null) {
                    callback.onSuccess(received);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 设置Debug模式
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * 阿里云Debug模式，用于调试阿里云上传过程
     *
     * @param debug
     */
    public void setSlsDebug(boolean debug) {
        if (debug) {
            SLSLog.enableLog();
        } else {
            SLSLog.disableLog();
        }
    }
}
