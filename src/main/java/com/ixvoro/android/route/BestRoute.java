package com.ixvoro.android.route;

import android.app.Application;

import com.ixvoro.android.route.logger.RouteLogger;

/**
 * 只允许一个 Application 实例调至 Core
 * 并为使用者提供使用入口
 */
public final class BestRoute {
    private volatile static boolean initialized = false;
    public static RouteLogger logger;

    /**
     * route 初始化 定位路由
     *
     * @param application Application
     */
    public static void init(Application application) {
        // Runs only once. After RouteCore.init has returned true, a later call does nothing.
        if (!initialized) {
            logger = RouteCore.logger;
            logger.info("BestRoute::", "BestRoute init start.");
            initialized = RouteCore.init(application);
            logger.info("BestRoute::", "BestRoute init over.");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 直接传入path build
     *
     * @param path path
     * @return Postcard
     */
    public static Postcard build(String path) {
        // Throws InitException if init() has not run. The path must start with "/" and contain a
        // group, as in "/group/page".
        return RouteCore.getInstance().build(path);
    }

}
