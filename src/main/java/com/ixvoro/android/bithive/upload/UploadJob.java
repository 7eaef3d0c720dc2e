/*
 * Carries one upload's settings between a caller's request and the database. One constructor
 * builds the job from a fresh UploadRequest plus the config, using config defaults for limits the
 * request left unset. The other rebuilds the job from a stored JobRecord and its FileTargets, then
 * creates a matching UploadRequest. The id stays 0 until setId assigns the stored row id.
 */
package com.ixvoro.android.bithive.upload;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.FileTarget;
import com.ixvoro.android.bithive.db.JobRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class UploadJob {

    private UploadRequest request;

    private long jobId;
    private String appId;
    private String userId;
    private String objectKey;

    private List<String> filePaths;
    private boolean zipEnabled;

    private int requestTimeout;
    private int maxErrorRetry;

    /**
     * Held weakly so the job does not keep the caller's listener alive; getListener returns null
     * once the listener has been collected.
     */
    private WeakReference<UploadListener> listener;
    private boolean resumed;
    private boolean deleteAfterSuccess;

    private String token;

    public UploadJob(UploadRequest request, BitHiveConfig config, boolean resume, UploadListener listener) {
        // 0 marks a job that has no stored row yet.
        this.jobId = 0L;
        this.appId = config.getAppId();
        this.userId = config.getUserId();
        this.token = config.getToken();
        this.resumed = resume;

        // With a null request, only the id, app, user, token and resume flag are set; all other
        // fields keep their defaults.
        if (request != null) {
            this.objectKey = request.getObjectKey();
            this.filePaths = request.getFilePaths();
            this.zipEnabled = request.isZipEnabled();

            // A negative value means the builder never set the limit, so the config value is used.
            // For example, a request timeout of -1 takes config.getTimeoutMs(), while 0 is kept as
            // given.
            this.requestTimeout = request.getRequestTimeout() > -1 ? request.getRequestTimeout() : config.getTimeoutMs();
            this.maxErrorRetry = request.getMaxErrorRetry() > -1 ? request.getMaxErrorRetry() : config.getMaxErrorRetry();
            this.listener = listener != null ? new WeakReference<>(listener) : null;
            this.deleteAfterSuccess = request.isDeleteAfterSuccess();
            this.request = request;
        }
    }

    public UploadJob(JobRecord record, List<FileTarget> targets) {
        this.jobId = record.id;
        this.appId = record.appId;
        this.userId = record.userId;
        // JobRecord holds no token, so a rebuilt job carries an empty token.
        this.token = "";
        this.objectKey = record.objectKey;

        this.filePaths = new ArrayList<>();
        // Keeps the paths in the order of the targets list.
        for (FileTarget target : targets) {
            this.filePaths.add(target.path);
        }
        this.zipEnabled = record.zipEnabled;

        this.requestTimeout = record.requestTimeout;
        this.maxErrorRetry = record.maxErrorRetry;

        this.resumed = false;
        this.listener = null;
        // Null, as on rows written before the column existed, or any value other than 1 gives
        // false.
        this.deleteAfterSuccess = (record.deleteAfterSuccess != null) && (record.deleteAfterSuccess == 1);

        // Must come last, because the request reads every field of this job; it shares the same
        // filePaths list instead of copying it.
        this.request = new UploadRequest(this);
    }

    public long getId() {
        return jobId;
    }

    public void setId(long id) {
        this.jobId = id;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public boolean isZipEnabled() {
        return zipEnabled;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public UploadListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public boolean isResumed() {
        return resumed;
    }

    public UploadRequest getRequest() {
        return request;
    }

    public boolean isDeleteAfterSuccess() {
        return deleteAfterSuccess;
    }

}
