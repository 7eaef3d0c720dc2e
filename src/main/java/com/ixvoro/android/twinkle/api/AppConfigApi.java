/*
 * Declares a Retrofit endpoint that fetches the app configuration as an RxJava Observable.
 */
package com.ixvoro.android.twinkle.api;

import com.ixvoro.android.twinkle.base.model.OCRImgUploadConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AppConfigApi {
    @GET("twinkle/sync/appconfig")
    Observable<OCRImgUploadConfig> getAppConfig();
}
