/*
 * Process-wide entry point that keeps one lazily created instance and forwards upload requests to
 * an UploadEngine. prepare must run first: it stores the config, builds the engine and marks the
 * instance prepared. upload and uploadAll check that flag under the instance lock before they
 * touch the engine. When the instance is not prepared, upload reports a failure to its listener
 * and uploadAll does nothing, or checkPrepared throws IllegalStateException when
 * Debug.throwOnError is set.
 */
package com.ixvoro.android.bithive;

import android.content.Context;

import com.ixvoro.android.bithive.auth.UploadEngine;
import com.ixvoro.android.bithive.upload.UploadListener;
import com.ixvoro.android.bithive.upload.UploadRequest;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.util.Debug;

/**
 * <p>提供上传接口
 * <ol>
 * <li>{@link #upload(UploadRequest, UploadListener)} 立刻上传</li>
 * <li>{@link #uploadAll(UploadRequest...)} 批量上传</li>
 * </ol>
 *
 * @see UploadRequest
 * @see UploadListener
 */
public final class BitHive {

    /**
     * 单例实现的方法
     *
     * @return 返回一个单例的BitHive对象
     */
    public static    BitHive getInstance() {
        // The holder class loads only on the first call, so the instance is created lazily, and
        // JVM class initialization makes that creation thread-safe.
        return InstanceHolder.instance;
    }

    /** 对象单例 */
    private static class InstanceHolder {
        private static BitHive instance = new BitHive();
    }

    /** Bit Hive 配置 */
    private BitHiveConfig config;
    /**
     * 准备完成标识
     *
     * @see #prepare
     */
    private boolean prepared = false;

    /** 停止状态标识 */
    private boolean stopped = false;

    /** 上传引擎 */
    private UploadEngine engine;

    private BitHive() {
    }

    /**
     * 初始化上传引擎，该方法需同步执行
     *
     * @param context 上下文对象
     * @param config  BithiveConfig 有关上传参数的配置
     * @see UploadEngine#UploadEngine(Context, BitHiveConfig)
     */
    public synchronized void prepare(Context context, BitHiveConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        if (config == null) {
            throw new IllegalArgumentException("Config is null.");
        }
        this.config = config;
        // Each call builds a new engine with its own threads and network listener, and it replaces
        // the reference held here.
        engine = new UploadEngine(context, config);
        prepared = true;
        stopped = false;
    }

    /**
     * 是否初始化完毕
     *
     * @return 初始化完毕
     */
    public synchronized boolean isPrepared() {
        return prepared;
    }

    /**
     * 提交一个上传的请求
     *
     * @param request 请求
     */
    public void upload(UploadRequest request, UploadListener listener) {
        if (!checkPrepared()) {
            if (listener != null) {
                // The failure is reported at once on the caller's thread, not posted to the main
                // thread as engine callbacks are.
                listener.onFailure(request, UploadResult.failure("BitHive is not prepared."));
            }
            return;
        }
        engine.submitWithCallback(request, listener);
    }

    /**
     * 提交若干个上传请求
     *
     * @param requests 需要上传的请求
     */
    public void uploadAll(UploadRequest... requests) {
        // A null varargs array is ignored. A null element inside it still reaches
        // UploadEngine.submit, which reports it as a failure.
        if (requests == null) {
            return;
        }
        if (!checkPrepared()) {
            return;
        }
        for (UploadRequest request : requests) {
            // Each request is submitted without a listener, so it goes to the tail of the engine
            // queue.
            engine.submit(request);
        }
    }

    /**
     * 检查初始化
     *
     * @return 是否完成初始化
     */
    private synchronized boolean checkPrepared() {
        if (!prepared) {
            // With the debug switch on, a call made before prepare surfaces as an exception
            // instead of a false return.
            if (Debug.throwOnError) {
                throw new IllegalStateException("Call prepare() before upload");
            }
            return false;
        }
        return true;
    }
}
