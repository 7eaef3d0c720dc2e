/*
 * Installs itself as the process-wide handler for uncaught exceptions. getInstance lazily creates
 * the singleton, and init must then be called on it to store the context, the callback and the
 * previous default handler. On a crash, the stack trace and its cause chain go to the Android log
 * and the current site details are set as Crashlytics user fields. The callback then runs and the
 * process is killed.
 */
package com.ixvoro.android.twinkle.base.diagnostics;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.crashlytics.android.Crashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获类
 * 这是一个单例类，获取实例的时候必须先调用CrashHandler类的getInstance()方法然后在调用init方法去初始化,例如：
 * CrashHandler.getInstance().init(context, callback)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashCallback callback;
    private Context context;
    private String crashInfo;
    /**
     * volatile, together with the second null check inside the synchronized block, keeps lazy
     * creation to a single instance across threads.
     */
    private static volatile CrashHandler instance = null;
    private CrashHandler(){}

    /**
     * 单例模式：获取实例
     */
    public static CrashHandler getInstance(){
        if(instance == null){
            synchronized (CrashHandler.class){
                if(instance == null){
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, CrashCallback callback){
        this.context = context;
        this.callback = callback;
        // The previous handler is kept before replacement so it can still be delegated to.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 对异常情况做处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Delegation happens only when a previous handler exists and the throwable is null. Any
        // non-null throwable is saved and ends in the callback and the process kill. With no
        // previous handler, the else branch always runs.
        if (this.defaultHandler != null && !this.handleException(throwable)){
            this.defaultHandler.uncaughtException(thread, throwable);
        } else {
            setCrashlyticsUser();

            this.callback.onCrash();
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 对异常信息做进一步处理
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null){
            return false;
        } else {
            saveStackTrace(throwable);
            return true;
        }
    }

    /**
     * 处理信息保存
     */
    private void saveStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        throwable.printStackTrace(writer);

        // printStackTrace already writes Caused by sections, so each cause's trace is written
        // again in full after the top-level one.
        for(Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()){
            cause.printStackTrace(writer);
        }

        writer.close();
        this.crashInfo = stringWriter.toString();
        Log.e("CrashHandler", this.crashInfo);
    }

    /**
     * 收集上报到Crashlytics后台的信息（包括服务点编号，服务点名称、用户联系方式等）
     */
    private void setCrashlyticsUser(){
        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
        if (siteInfo != null){
            // Site and provider codes, names and phone are packed into the Crashlytics identifier,
            // name and email fields; without site info, only the identifier is set, to a fixed
            // marker text.
            Crashlytics.setUserIdentifier("服务点编号：" + siteInfo.serviceSiteCode
                    + "|服务提供商编号：" + siteInfo.serviceProvideCode);
            Crashlytics.setUserName("服务点名称：" + siteInfo.serviceSiteName
                    + "|服务提供商：" + siteInfo.serviceProvideName);
            Crashlytics.setUserEmail("联系方式：" + siteInfo.phone);
        } else {
            Crashlytics.setUserIdentifier("用户登录过期");
        }

    }

    //崩溃后、结束进程前回调
    public interface CrashCallback {
        void onCrash();
    }
}
