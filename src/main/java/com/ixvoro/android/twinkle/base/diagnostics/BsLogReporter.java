/*
 * Sends structured log records through BSLogManager. initBsLog configures the manager once with
 * the project, the flush interval and stsRequester; after that, the report methods build LogItem
 * records and queue them with logSingle or logBatch. Every report reads the current SiteInfo from
 * SessionManager and drops the record when none exists. The provider and site codes serve both as
 * the topic and as content fields. The uploader gets credentials from stsRequester, which posts
 * the session token and site codes on a background thread and hands parsed credentials or a
 * failure message to the library callback.
 */
package com.ixvoro.android.twinkle.base.diagnostics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.LogItem;
import com.ixvoro.android.bslog.core.a.StsCallback;
import com.ixvoro.android.bslog.core.a.StsRequester;
import com.ixvoro.android.bslog.core.model.StsCredentials;
import com.ixvoro.android.bslog.core.model.StsResponse;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.network.UrlConfig;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 日志上传类
 */

public class BsLogReporter {
    /**
     * Debug builds pick a separate log project, a separate registration endpoint and a shorter
     * flush interval, 60000 instead of 180000, which is passed unchanged to setFlushInterval.
     */
    private static final String logProject = AppContext.debug ? "twinkle-dev" : "twinkle";
    private static final String stsRegisterUrl = UrlConfig.at(
            AppContext.debug ? "http://credentials.example:8010/token/register" :
                    "https://credentials.example/token/register");
    private static final int flushInterval = AppContext.debug ? 60000 : 180000;

    /**
     * Must run before any report method, since they all use this same BSLogManager instance. init
     * with the context comes first; then the uploader is given the endpoint, the project and the
     * credential requester.
     */
    public static void initBsLog(Context context){
        BSLogManager.getInstance().init(context);
        BSLogManager.getInstance().initUploader(UrlConfig.at("cn-hangzhou.log.aliyuncs.com"), logProject, stsRequester);
        BSLogManager.getInstance().setFlushInterval(flushInterval);

        // Verbose library and upload logging are switched on only in debug builds.
        if(AppContext.debug) {
            BSLogManager.getInstance().setDebug(true);
            BSLogManager.getInstance().setSlsDebug(true);}
    }

    /**
     * 上传网络监控信息
     */
    public static void reportNetMonitor(NetMonitorModel netMonitorModel){
        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();

        // Without site info the record is dropped rather than queued with an unusable topic.
        if (siteInfo != null) {
            LogItem item = new LogItem();
            item.logStore = "netmonitorstore";
            // The topic is provideCode/siteCode; for example, provider P01 and site S9 give
            // P01/S9, which groups records per site.
            item.topic = siteInfo.serviceProvideCode + "/" + siteInfo.serviceSiteCode;
            item.putContent("host", netMonitorModel.host);
            item.putContent("url", netMonitorModel.url);
            item.putContent("path", netMonitorModel.path);
            item.putContent("protocol", netMonitorModel.protocol);
            item.putContent("method", netMonitorModel.method);
            item.putContent("clientIp", netMonitorModel.clientIp);
            item.putContent("serverIp", netMonitorModel.serverIp);
            // Numeric fields are stored as decimal text; for example, a status of 404 becomes
            // "404".
            item.putContent("status", String.valueOf(netMonitorModel.status));
            item.putContent("requestTime", Long.toString(netMonitorModel.requestTime));
            item.putContent("responseTime", Long.toString(netMonitorModel.responseTime));
            item.putContent("requestLength", Long.toString(netMonitorModel.requestLength));
            item.putContent("responseLength", Long.toString(netMonitorModel.responseLength));
            item.putContent("costTime", String.valueOf(netMonitorModel.costTime));
            item.putContent("sequence", netMonitorModel.sequence);
            item.putContent("provideCode", siteInfo.serviceProvideCode);
            item.putContent("siteCode", siteInfo.serviceSiteCode);
            item.putContent("device", Build.FINGERPRINT);
            item.putContent("ver", "Android-66");
            BSLogManager.getInstance().logSingle(item);
        }
    }


    /*************************** 扫描记录上传相关代码 start ***************************/
    /**
     * 扫描记录日志上报
     */
    public static void reportScan(String source, int count, String message){
        // An empty source or a zero count is treated as no event: it is logged and nothing is
        // sent. A negative count still passes this check.
        if(TextUtils.isEmpty(source) || count == 0){
            Logger.info("TwinkleBSLog", "onLogScanEvent event is null");
            return;
        }

        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();

        if(siteInfo != null){
            LogItem item = new LogItem();
            item.logStore = "scanlogstore";
            item.topic =  siteInfo.serviceProvideCode + "/" + siteInfo.serviceSiteCode;
            item.putContent("scanCount", String.valueOf(count));
            // The message argument is stored under scanTime; String.valueOf turns a null message
            // into the text "null" instead of throwing.
            item.putContent("scanTime", String.valueOf(message));
            item.putContent("source", source);
            item.putContent("provideCode", siteInfo.serviceProvideCode);
            item.putContent("siteCode", siteInfo.serviceSiteCode);
            item.putContent("device", Build.FINGERPRINT);
            item.putContent("ver", "Android-66");
            BSLogManager.getInstance().logSingle(item);
        }
    }

    /******************************** 扫描记录上传 end *******************************/


    /******************************** OCR解析相关日志上传 start *****************************/
    public static void reportOcrLogs(List<OCRLog> ocrLogs){
        // A null or empty list returns at once. Otherwise one LogItem is built per OCRLog and all
        // of them go out in one logBatch call, so three logs become one batch of three records.
        if (CommonUtil.isEmpty(ocrLogs)) {
            return;
        }

        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
        if(siteInfo != null){
            List<LogItem> items = new ArrayList<>();
            LogItem item = null;
            for(OCRLog ocrLog : ocrLogs){
                item = new LogItem();
                item.logStore = "ocrlogstore";
                // Every item in the batch gets the same topic, because siteInfo is read once
                // before the loop.
                item.topic = siteInfo.serviceProvideCode + "/" + siteInfo.serviceSiteCode;
                item.putContent("billCode", ocrLog.billCode);
                item.putContent("companyName", ocrLog.companyName);
                item.putContent("ocrMobile", ocrLog.ocrMobile);
                item.putContent("modifyMobile", ocrLog.modifyMobile);
                item.putContent("decodeCount", String.valueOf(ocrLog.decodeCount));
                item.putContent("decodeTime", String.valueOf(ocrLog.decodeTime));
                item.putContent("createTime", String.valueOf(ocrLog.createTime));
                item.putContent("isModified", ocrLog.isModified);
                item.putContent("device", ocrLog.device);
                item.putContent("appVersion", ocrLog.appVersion);
                item.putContent("userId", ocrLog.userId);
                item.putContent("sequence", ocrLog.sequence);

                items.add(item);
            }

            BSLogManager.getInstance().logBatch(items);
        }
    }

    /******************************* OCR解析相关日志上传 end ****************************/

    private static final StsRequester stsRequester =  new StsRequester() {
        @Override
        public void request(final StsCallback callback) {
            // The blocking execute call runs on a fresh thread each time, so request returns
            // immediately and the callback fires from that worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();

                        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
                        String userToken = SessionManager.getInstance().getSession();

                        // The session token and both site codes must all be present; otherwise
                        // nothing is sent and the callback receives a failure.
                        if (userToken == null ||
                                (siteInfo == null || TextUtils.isEmpty(siteInfo.serviceSiteCode) ||
                                        TextUtils.isEmpty(siteInfo.serviceProvideCode))) {
                            Logger.error("TwinkleBSLog", "can't get login user info");

                            callback.onFailure("can't get login user info");

                            return;
                        }

                        FormBody formBody = new FormBody.Builder()
                                .add("sitecode", siteInfo.serviceSiteCode)
                                .add("serviceprovidecode", siteInfo.serviceProvideCode)
                                .add("token", userToken)
                                .build();

                        Request request = new Request.Builder().url(stsRegisterUrl).post(formBody).build();
                        // execute blocks until the response arrives; the body is read as text and
                        // parsed with fastjson into StsResponse.
                        Response response = client.newCall(request).execute();
                        String bodyString = response.body().string();
                        StsResponse stsResponse = JSON.parseObject(bodyString, StsResponse.class);

                        // Only a code of 200 in the JSON body counts as success. Its data field is
                        // itself a JSON string, parsed a second time into StsCredentials. Any
                        // other code passes the whole body text to onFailure.
                        if (stsResponse.code == 200) {
                            StsCredentials credentials = JSON.parseObject(stsResponse.data, StsCredentials.class);

                            Logger.info("TwinkleBSLog", "callback success");

                            callback.onSuccess(credentials);
                        } else {
                            Logger.error("TwinkleBSLog", "can't get login user info");

                            callback.onFailure("can't get credentials from response:" + bodyString);
                        }

                    } catch (Exception e) {
                        // Network errors, parse errors and a missing body all end here, so the
                        // callback still receives a failure message.
                        Logger.error("TwinkleBSLog", e == null ? "error" : e.getMessage());

                        callback.onFailure(e == null ? "error" : e.getMessage());
                    }
                }
            }).start();
        }
    };
}
