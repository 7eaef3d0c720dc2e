/*
 * RouteLogger that writes to logcat at info and warning level. When a call passes a null or empty
 * tag, it falls back to the tag given at construction.
 */
package com.ixvoro.android.route.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.route.logger.RouteLogger;

/**
 * 默认日志实现，输出到 android Log
 */
public class DefaultRouteLogger implements RouteLogger {
    private final String defaultTag;

    public DefaultRouteLogger(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    @Override
    public void info(String tag, String message) {
        Log.i(TextUtils.isEmpty(tag) ? defaultTag : tag, message);
    }

    @Override
    public void warning(String tag, String message) {
        Log.w(TextUtils.isEmpty(tag) ? defaultTag : tag, message);
    }
}
