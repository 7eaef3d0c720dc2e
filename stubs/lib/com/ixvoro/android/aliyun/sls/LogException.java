package com.ixvoro.android.aliyun.sls;

/**
 * A failed post: an error answer of the log service or a request that could not be sent
 * (stand-in for the repackaged Aliyun Log Service SDK).
 */
public class LogException extends Exception {

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
