/*
 * Adds session and client headers to every outgoing request except those to the storage host,
 * saves the session cookie from responses, and shows a toast for any HTTP code other than 200.
 * Login state is read and written through SessionManager, so the cookie saved here is the one sent
 * on the next request. The response always goes back up the chain unchanged, so callers still see
 * HTTP errors themselves.
 */
package com.ixvoro.android.twinkle.base.network;

import android.os.Build;
import android.text.TextUtils;

import com.ixvoro.android.netstate.BestNetState;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

/**
 * @description 网络拦截器
 */
public class NetInterceptor implements Interceptor {

    private static String TAG = "NetInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        //oss请求直接放行
        if(request.url().host().contains("oss-cn-hangzhou.aliyuncs.com")) {
            // Requests whose host contains the storage host, such as those built on
            // UrlConfig.getOssBaseUrl, pass through untouched: no headers, no cookie capture and
            // no toast.
            response = chain.proceed(request);
        } else {
            //组装
            Request.Builder builder = request.newBuilder();
            //网络状态
            if(!BestNetState.isNetworkAvailable())
                builder.cacheControl(CacheControl.FORCE_CACHE);

            //session
            String session = SessionManager.getInstance().getSession();
            // The stored session, a cookie name=value pair, is sent back as the Cookie header only
            // when it is non-empty.
            if (!TextUtils.isEmpty(session)) {
                builder.addHeader("Cookie", session);
            }
            // getSiteInfo may open the login screen and clear the session when the stored account
            // is gone while auto-login is on; a null result leaves out X-Auth-User.
            SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
            if(siteInfo != null) {
                builder.addHeader("X-Auth-User", siteInfo.serviceSiteCode);
            }

            //其他header
            String messageId = UUID.randomUUID().toString();
            // X-Sequence is a fresh random UUID for each request, and X-ClientTime is the device's
            // current time as an ISO string.
            builder.addHeader("X-Auth-Type", "0")
                    .addHeader("X-ClientTime", DateTime.now().toString())
                    .addHeader("X-SerializationType", "json")
                    .addHeader("X-Sequence", messageId)
                    .addHeader("X-SystemType", "android")
                    .addHeader("X-SystemVersion", Build.VERSION.SDK_INT  + "")
                    .addHeader("X-AppVersion", "v1.5.3-66")
                    .addHeader("X-PackageName", "com.ixvoro.android.twinkle.base");

            // Rebuilds with the original method and body, so only the headers and cache control
            // differ from the incoming request.
            Request newRequest = builder.method(request.method(), request.body()).build();
            response = chain.proceed(newRequest);

            String cookie = response.header("Set-Cookie");
            if (cookie != null) {
                Logger.info(TAG, "Set-Cookie received");
                // Only the part before the first ';' is kept, so "SID=abc; Path=/" stores
                // "SID=abc". It is written only when it differs from the stored value.
                String[] temps = response.header("Set-Cookie").split(";");
                if (SessionManager.getInstance().getSession() == null || !TextUtils.equals(temps[0],SessionManager.getInstance().getSession())) {
                    SessionManager.getInstance().setSession(temps[0]);
                }
            }
            // Any code other than 200 logs and shows one toast; the switch maps known codes and
            // everything else gets the generic text.
            if(response.code() != 200) {
                Logger.error(TAG, response.code() + "::" + response.message());
                switch (response.code()) {
                    case 404:
                        ToastUtils.showShort("请求服务器地址无效");
                        break;
                    case 502:
                    case 504:
                        ToastUtils.showShort("服务请求超时");
                        break;
                    case 500:
                        ToastUtils.showShort("数据异常,请稍后重试");
                        break;
                    case 400:
                        ToastUtils.showShort("请求格式错误");
                        break;
                    case 403:
                        ToastUtils.showShort("用户信息过期，验证失败，请重新登录");
                        break;
                    default:
                        ToastUtils.showShort("服务请求异常，请稍后重试");
                }
            }
        }
        return response;
    }
}
