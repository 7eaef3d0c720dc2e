package com.ixvoro.android.aliyun.sls;

import android.util.Base64;

import com.ixvoro.android.aliyun.sls.core.auth.StsTokenCredentialProvider;
import com.ixvoro.android.aliyun.sls.core.callback.CompletedCallback;
import com.ixvoro.android.aliyun.sls.model.LogGroup;
import com.ixvoro.android.aliyun.sls.request.PostLogRequest;
import com.ixvoro.android.aliyun.sls.result.PostLogResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Log Service client (stand-in for the repackaged Aliyun Log Service SDK): posts a log group as
 * JSON to http://&lt;endpoint&gt;/logstores/&lt;logStore&gt;/shards/lb, signed with the STS
 * credentials. A non-2xx answer or a request that fails after maxErrorRetry retries is a
 * LogException.
 */
public class LOGClient {
    private final String endpoint;
    private final StsTokenCredentialProvider credentialProvider;
    private final ClientConfiguration config;
    private final OkHttpClient httpClient;

    public LOGClient(String endpoint, StsTokenCredentialProvider credentialProvider, ClientConfiguration config) {
        // An endpoint given with its scheme is used as it is.
        this.endpoint = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
        this.config = config;
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(config.getMaxConcurrentRequest());
        httpClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Posts synchronously; this form names no project, so none is sent.
     */
    public PostLogResult PostLog(LogGroup logGroup, String logStoreName) throws LogException {
        PostLogRequest request = new PostLogRequest(null, logStoreName, logGroup);
        IOException error = null;
        for (int i = 0; i <= config.getMaxErrorRetry(); i++) {
            try (Response response = httpClient.newCall(buildRequest(request)).execute()) {
                return toResult(response);
            } catch (IOException e) {
                error = e;
            }
        }
        throw new LogException(error.getMessage(), error);
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        enqueue(httpClient.newCall(buildRequest(request)), request, callback, config.getMaxErrorRetry());
    }

    private void enqueue(Call call, final PostLogRequest request,
                         final CompletedCallback<PostLogRequest, PostLogResult> callback, final int retriesLeft) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLSLog.logDebug("post to " + request.mLogStoreName + " failed: " + e);
                if (retriesLeft > 0) {
                    enqueue(call.clone(), request, callback, retriesLeft - 1);
                } else {
                    callback.onFailure(request, new LogException(e.getMessage(), e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                PostLogResult result;
                try {
                    result = toResult(response);
                } catch (LogException e) {
                    callback.onFailure(request, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onSuccess(request, result);
            }
        });
    }

    private Request buildRequest(PostLogRequest request) {
        String path = "/logstores/" + request.mLogStoreName + "/shards/lb";
        String body = request.mLogGroup.LogGroupToJsonString();
        SLSLog.logDebug("POST " + endpoint + path + " " + body);
        // Only the method and path are signed and no Date header is sent, unlike the Log Service
        // API, whose request signature also covers Content-MD5, Content-Type, Date and the x-log
        // and x-acs headers.
        Request.Builder builder = new Request.Builder()
                .url(endpoint + path)
                .post(RequestBody.create(MediaType.get("application/json"), body))
                .header("x-acs-security-token", credentialProvider.getSecurityToken())
                .header("Authorization", "LOG " + credentialProvider.getAccessKeyId() + ":" + sign("POST" + path));
        if (request.mProject != null) {
            builder.header("x-log-project", request.mProject);
        }
        return builder.build();
    }

    /**
     * Base64 of the HMAC-SHA1 of the text with the access key secret.
     */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PostLogResult toResult(Response response) throws LogException {
        if (!response.isSuccessful()) {
            String message;
            try {
                message = response.body() != null ? response.body().string() : "";
            } catch (IOException e) {
                message = e.getMessage();
            }
            SLSLog.logDebug("post answered " + response.code() + ": " + message);
            throw new LogException(response.code() + ": " + message, null);
        }
        return new PostLogResult();
    }
}
