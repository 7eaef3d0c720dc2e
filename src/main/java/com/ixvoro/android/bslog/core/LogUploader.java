/*
 * Sends logs stored in the local database to the log service, grouped by store and user. upload
 * first makes sure valid STS credentials exist, asking BSLogManager for new ones when they are
 * missing or expired, then builds a client and calls uploadBatch. uploadBatch loads a batch of
 * rows, buckets them into a store-to-user map and calls uploadGroup per bucket. uploadGroup turns
 * each row's JSON data into a log entry and posts the group. Rows are deleted from the database
 * only after a successful post, so failed groups stay stored for a later upload.
 */
package com.ixvoro.android.bslog.core;

import android.util.Log;

import com.ixvoro.android.aliyun.sls.ClientConfiguration;
import com.ixvoro.android.aliyun.sls.LOGClient;
import com.ixvoro.android.aliyun.sls.LogException;
import com.ixvoro.android.aliyun.sls.core.auth.StsTokenCredentialProvider;
import com.ixvoro.android.aliyun.sls.core.callback.CompletedCallback;
import com.ixvoro.android.aliyun.sls.model.LogGroup;
import com.ixvoro.android.aliyun.sls.request.PostLogRequest;
import com.ixvoro.android.aliyun.sls.result.PostLogResult;
import com.ixvoro.android.bslog.core.a.StsCallback;
import com.ixvoro.android.bslog.core.db.BSLogItem;
import com.ixvoro.android.bslog.core.model.StsCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LogUploader {

    /**
     * -1 until setup runs, which sets mode 2; upload with any value other than 1 or 2 only logs an
     * error.
     */
    private int uploadMode = -1;
    private String endpoint;
    private String project;
    private LOGClient client;
    void setup(String endpoint, String project) {
        this.endpoint = endpoint;
        this.uploadMode = 2;
        this.project = project;
    }

    void upload() {
        if (uploadMode == 1) {
            uploadBatch();
        }else if(uploadMode == 2) {
            StsCredentials credentials = BSLogManager.getInstance().getCredentials();
            // Missing or expired credentials move the upload into the request callback; this
            // method returns at once, and nothing is sent if the request fails.
            if (credentials == null||credentials.outTime()) {
                Logger.info("BSLogUploader", "credentials null or outTime,try request new one");
                BSLogManager.getInstance().requestCredentials(new StsCallback() {
                    @Override
                    public void onSuccess(StsCredentials c) {
                        Logger.info("BSLogUploader", "request new credentials success");
                        createClient(c);
                        uploadBatch();
                    }
                    @Override
                    public void onFailure(String msg) {
                        Logger.error("BSLogUploader", "requestNewStsCredentials fail,abort upload. msg:"+msg);
                    }
                });
                return;
            }

            // A new client is built on every upload in this mode, so it carries the credentials
            // just checked.
            createClient(credentials);
            uploadBatch();
        }else{
            Logger.error("BSLogUploader","unknow upload mode");
        }
    }

    private void createClient(StsCredentials credentials) {
        StsTokenCredentialProvider provider = new StsTokenCredentialProvider(credentials.AccessKeyId, credentials.AccessKeySecret, credentials.SecurityToken);
        ClientConfiguration config = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries per
        // failed request.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(2);
        client = new LOGClient(endpoint, provider, config);
    }
    private void uploadBatch() {
        // Loads from the DAO with 1000 as the argument; a null or empty result ends the upload.
        List<BSLogItem> list = BSLogManager.getInstance().getDatabase()
                .getBslogDao().load(1000);
        if (list == null || list.isEmpty()) {
            Logger.debug("BSLogUploader","no data list");
            return;
        }

        Logger.debug("BSLogUploader","uploadOnce load list size:"+list.size());
        // Nested buckets keyed by store, then by userId, so each posted group holds one user's
        // rows for one store; rows (s1,u1), (s1,u2), (s1,u1) give two groups under s1.
        HashMap<String, HashMap<String, ArrayList<BSLogItem>>> groupHashMap = new HashMap();
        for (BSLogItem data : list) {
            try {
                HashMap<String, ArrayList<BSLogItem>> group = null;
                if (groupHashMap.containsKey(data.store)) {
                    group = groupHashMap.get(data.store);
                } else {
                    group = new HashMap<>();
                    groupHashMap.put(data.store, group);
                }
                ArrayList<BSLogItem> listGroup = null;
                if (group.containsKey(data.userId)) {
                    listGroup = group.get(data.userId);
                } else {
                    listGroup = new ArrayList<>();
                    group.put(data.userId, listGroup);
                }
                listGroup.add(data);
            }catch (Exception e){
                Logger.error("BSLogUploader","trans data error",e);
            }
        }

        if(groupHashMap.size() == 0){
            Logger.warn("BSLogUploader","empty groupHashMap");
            return;
        }

        for (String store : groupHashMap.keySet()){
            HashMap<String, ArrayList<BSLogItem>> group = groupHashMap.get(store);
            for (String userId : group.keySet()){
                ArrayList<BSLogItem> lists = group.get(userId);
                uploadGroup(store,userId,lists);
            }
        }
    }

    private void uploadGroup(String store, final String userId, final List<BSLogItem> items){
        try {
            LogGroup logGroup = new LogGroup("",userId);
            for (BSLogItem d : items) {
                com.ixvoro.android.aliyun.sls.model.Log log = new com.ixvoro.android.aliyun.sls.model.Log();
                // Log time is stored as whole seconds since the epoch: a logTime of 1500 ms
                // becomes 1.
                log.PutTime((int) (d.logTime.getTime() / 1000));
                // Each row's data must be a JSON object; a parse failure throws to the outer
                // catch, so the whole group is neither posted nor deleted.
                JSONObject json = new JSONObject(d.data);
                Iterator<String> keys = json.keys();
                if (keys == null) {
                    Log.w("BSLogUploader", "can't get data json keys:" + d.data);
                    continue;
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is put as a string via getString, so numbers and nested objects
                    // are sent as their text.
                    String value = json.getString(key);
                    log.PutContent(key, value);
                }

                logGroup.PutLog(log);

            }

            if(uploadMode == 1) {
                // Synchronous post: deletion runs only if PostLog returns without throwing.
                client.PostLog(logGroup, store);

                BSLogManager.getInstance()
                        .getDatabase().getBslogDao().delete(items);
                Logger.info("BSLogUploader", "upload and delete store:" + store + " userid:" + userId + " count:" + items.size());
            }else if(uploadMode == 2){
                PostLogRequest postRequest = new PostLogRequest(this.project, store,logGroup);
                // Asynchronous post; the rows captured in items are deleted from the success
                // callback.
                client.asyncPostLog(postRequest, new CompletedCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                        if(items == null || items.isEmpty()){
                            Logger.warn("BSLogUploader",
                                    "asyncPostLog success,but can't get request data list");
                            return;
                        }
                        BSLogManager.getInstance()
                                .getDatabase().getBslogDao().delete(items);
                        Logger.info("BSLogUploader",
                                "upload and delete store:"+request.mLogStoreName+" userid:"+userId+" count:"+items.size());
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        // On failure nothing is deleted, so these rows are loaded again by a later
                        // upload.
                        Logger.warn("BSLogUploader",
                                "asyncPostLog fail store:"+request.mLogStoreName+" userid:"+userId+" count:"+items.size());
                    }
                });
            }else{
                Logger.error("BSLogUploader","uploadList error,unknow upload mode");
            }
         } catch (Exception e) {
            Logger.error("BSLogUploader","upload to alilog error", e);
        }
    }

}
