package com.ixvoro.android.twinkle.api;

import com.ixvoro.android.twinkle.base.model.OCRImgUploadConfig;

import io.reactivex.m;

import retrofit2.http.GET;

/**
 * Parameterless GET; the path is relative to the Retrofit base URL.
 */
public interface AppConfigApi {
    @GET("twinkle/sync/appconfig")
    m<OCRImgUploadConfig> getAppConfig();
}
