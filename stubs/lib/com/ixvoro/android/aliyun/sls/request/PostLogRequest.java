package com.ixvoro.android.aliyun.sls.request;

import com.ixvoro.android.aliyun.sls.model.LogGroup;

/**
 * A log group to post to one log store of a project (stand-in for the repackaged Aliyun Log
 * Service SDK).
 */
public class PostLogRequest {
    public String mProject;
    public String mLogStoreName;
    public LogGroup mLogGroup;

    public PostLogRequest(String project, String logStoreName, LogGroup logGroup) {
        mProject = project;
        mLogStoreName = logStoreName;
        mLogGroup = logGroup;
    }
}
