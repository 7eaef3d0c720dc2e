/*
 * Keeps the process-wide Application in a static field so other classes can reach it, and on init
 * may pass the configured retention days to DateParser.cleanExpired when auto-clean is enabled.
 */
package com.ixvoro.android.netmonitor;

import android.app.Application;

import com.ixvoro.android.netmonitor.config.SpConfig;
import com.ixvoro.android.netmonitor.util.DateParser;

/**
 * Application 实例持有者
 *
 */
public final class AppHolder {

    private static Application application;
    
    /**
     * 初始化ApplicationContext
     * 
     * @param app : Application SDK用到的Application对象
     */
    public static void init(Application app) {
        // This assignment must come before SpConfig.getInstance(), whose constructor reads
        // preferences through getApplication() and would fail on a null Application.
        application = app;
        if(SpConfig.getInstance().isAutoClean())
            DateParser.cleanExpired(SpConfig.getInstance().getCleanDay());
    }

    /**
     * 取得application 的Context
     */
    public static Application getApplication() {
        return application;
    }
}
