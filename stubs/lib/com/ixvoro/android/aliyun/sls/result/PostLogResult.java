package com.ixvoro.android.aliyun.sls.result;

/**
 * Answer to a successful post; the service sends no body (stand-in for the repackaged Aliyun Log
 * Service SDK).
 */
public class PostLogResult {
}
