package com.ixvoro.android.twinkle.base.network;

import com.ixvoro.android.twinkle.base.AppContext;

/**
 * Description:网络请求地址配置
 */
public class UrlConfig {
    public static String getApiBaseUrl() {
        return AppContext.monitorEnabled ? "http://203.0.113.10:8080/" : "http://ss.parcel.example/";
    }

    public static String getWebBaseUrl() {
        return  AppContext.monitorEnabled ? "http://test.m.parcel.example/twinkle/" : "http://handset.parcel.example/twinkle/";
    }

    public static String getOssBaseUrl() {
        return AppContext.monitorEnabled ? "https://parcelappdev.oss-cn-hangzhou.aliyuncs.com/" : "https://parcelapp.oss-cn-hangzhou.aliyuncs.com/";
    }

}
