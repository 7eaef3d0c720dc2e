/*
 * Background looper thread that writes logged items into the database and arms a countdown that
 * triggers an upload. BSLogManager posts messages to the handler this thread creates, and
 * getHandler makes callers wait until run has built it. Each successful insert starts a new
 * UploadTimer unless one is still counting down.
 */
package com.ixvoro.android.bslog.core.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.LogItem;
import com.ixvoro.android.bslog.core.Logger;
import com.ixvoro.android.bslog.core.db.BSLogItem;
import com.ixvoro.android.bslog.core.db.LogItemConverters;

import java.util.List;

public class LogWorkerThread extends Thread {
    private static String TAG = "BLogThread";
    UploadTimer countTimer;
    /**
     * Read only when a timer is created, so setInterval affects the next timer, not a running one.
     */
    private int interval;

    public LogWorkerThread(int interval) {
        this.interval = interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    volatile Handler handler = null;

    /**
     * Waits until run() has set the handler up, so items logged right after start are not lost.
     */
    public synchronized Handler getHandler() {
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                // If interrupted while waiting, it gives up and returns null instead of a handler.
                return null;
            }
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // handler is null until this runs; getHandler waits for the notify below.
        handler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.what == 1) {
                    handleSingle(msg);
                } else if (msg.what == 2) {
                    handleList(msg);
                } else {
                    Logger.warn(TAG, "unknow msg typo");
                }
            }
        };
        // notifyAll needs this object's monitor, the same one getHandler waits on.
        synchronized (this) {
            notifyAll();
        }
        // Blocks here, processing queued messages on this thread.
        Looper.loop();
    }

    private void handleSingle(Message msg) {
        LogItem item = (LogItem) msg.obj;
        if (item != null) {
            // Conversion and insert run on this worker thread, not on the caller's thread.
            BSLogItem dbItem = LogItemConverters.toLogItem(item);
            BSLogManager.getInstance().getDatabase().getBslogDao().insert(dbItem);
            Logger.info(TAG, "addSingle,item:" + dbItem.data);
            startTimer();
        }else{
            Logger.info(TAG, "addSingle fail,empty msg obj");
        }
    }

    private void handleList(Message msg) {
        List<LogItem> lists = (List<LogItem>) msg.obj;
        if (lists != null && !lists.isEmpty()) {
            List<BSLogItem> dbItems = LogItemConverters.toLogItems(lists);
            BSLogManager.getInstance().getDatabase().getBslogDao().insertAll(dbItems);
            Logger.info(TAG, "addList,num:" + dbItems.size());
            startTimer();
        }else{
            Logger.info(TAG, "addList fail,empty msg obj");
        }
    }

    private synchronized void  startTimer() {
        // A timer counts down once, so a finished one is replaced; while one runs, further inserts
        // join the same pending upload. Ticks come every 10 seconds.
        if (countTimer == null || countTimer.finished) {
            countTimer = new UploadTimer(interval, 10 * 1000);
            countTimer.start();
            Logger.info(TAG, "create new countTimer");
        }
    }
}
