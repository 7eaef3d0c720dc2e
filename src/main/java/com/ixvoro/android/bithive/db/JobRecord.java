/*
 * Stored state of one upload job: the request settings, the owning app and user, timestamps and
 * the upload outcome. Two records are equal when their row ids match.
 */
package com.ixvoro.android.bithive.db;

import java.util.Date;

public class JobRecord {

    public long id;

    public int state;

    public String appId;
    public String userId;
    public String objectKey;

    public boolean zipEnabled;

    public int requestTimeout;
    public int maxErrorRetry;

    public Date createTime;
    public Date uploadTime;

    public int resultCode;
    public String ossObjectKey;
    public String resultMessage;

    /**
     * Boxed because the column was added by migration and can be null; UploadJob treats only 1 as
     * true.
     */
    public Integer deleteAfterSuccess;

    @Override
    public boolean equals(Object obj) {
        return (obj == this)
                || ((obj instanceof JobRecord)
                && (this.id == ((JobRecord) obj).id));
    }
}
