/*
 * Logging interface for the router; DefaultRouteLogger is the logcat implementation.
 */
package com.ixvoro.android.route.logger;

/**
 * 路由日志接口
 */
public interface RouteLogger {

    void info(String tag, String message);

    void warning(String tag, String message);
}
