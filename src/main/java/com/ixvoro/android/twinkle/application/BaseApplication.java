/*
 * Sets up app-wide services when the process starts, in this order: the activity lifecycle helper,
 * a crash handler that reopens the app on a crash screen, routing, scanning, the shared app
 * context, crash reporting and analytics, the IVR manager, and BitHive.
 */
package com.ixvoro.android.twinkle.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.ixvoro.android.bithive.BitHive;
import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bscan.core.ScanCore;
import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.ActivityLifecycleHelper;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.CrashHandler;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.ivr.IvrManager;
import com.ixvoro.android.twinkle.ui.bluetooth.BluetoothSppTool;
import com.ixvoro.android.twinkle.ui.crash.CrashActivity;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {

    public static BluetoothSppTool bluetoothSppTool = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the helper sees every activity created after this point.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHelper());
        initCrashHandler();
        initBestRoute();
        initBScan();
        initBaseContext();
        initAnalysis();
        initBestIvr();
        initBitHive();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so the init
        // calls there can load classes from secondary dex files.
        MultiDex.install(this);
    }

    private void initCrashHandler() {
        CrashHandler.getInstance().init(this, () -> {
            Intent intent = new Intent();
            intent.setClass(this, CrashActivity.class);
            // NEW_TASK is needed to start an activity from an application context. CLEAR_TASK
            // drops the existing back stack so the crash screen stands alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    private void initBestRoute() {
        BestRoute.init(this);
    }

    private void initBScan() {
        ScanCore.init(this);
    }

    private void initBaseContext() {
        // The debug flag is set before init runs.
        AppContext.setDebug(false);
        AppContext.init(this);
    }

    private void initAnalysis() {
        // Throwable is caught so that a failure in crash reporting or analytics setup doesn't stop
        // the remaining init calls. Only the message is logged.
        try {
            Fabric.with(this, new Crashlytics());
            AnalyticsTracker.logAppCreate();
        } catch (Throwable e) {
            Logger.error("initAnalysis error", e.getMessage());
        }
    }

    private void initBestIvr() {
        IvrManager.init(this);
    }

    public void initBitHive() {
        // The isPrepared check lets this public method be called more than once without preparing
        // twice.
        if (!BitHive.getInstance().isPrepared()) {
            BitHive.getInstance().prepare(this, new BitHiveConfig.Builder().setAppId("YOUR_BITHIVE_APP_ID").build());
        }
    }
}
