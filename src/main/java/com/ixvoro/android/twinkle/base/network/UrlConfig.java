/*
 * Chooses each server address by AppContext.debug and routes it through at, so one system property
 * can point all of them at another server.
 */
package com.ixvoro.android.twinkle.base.network;

import com.ixvoro.android.twinkle.base.AppContext;

/**
 * Description:网络请求地址配置
 */
public class UrlConfig {
    /**
     * The server setting "twinkle.server" (scheme://host[:port]), read once at start: when given,
     * every server address of the app points there; without it each keeps its own host.
     */
    private static final String server = System.getProperty("twinkle.server");

    public static String at(String url) {
        return server == null ? url : url.replaceFirst("^([a-z]+://)?[^/]+", server);
    }

    public static String getApiBaseUrl() {
        return at(AppContext.debug ? "http://203.0.113.10:8080/" : "https://ss.parcel.example/");
    }

    public static String getWebBaseUrl() {
        return  at(AppContext.debug ? "http://test.m.parcel.example/twinkle/" : "http://handset.parcel.example/twinkle/");
    }

    public static String getOssBaseUrl() {
        return at(AppContext.debug ? "https://parcelappdev.oss-cn-hangzhou.aliyuncs.com/" : "https://parcelapp.oss-cn-hangzhou.aliyuncs.com/");
    }

}
