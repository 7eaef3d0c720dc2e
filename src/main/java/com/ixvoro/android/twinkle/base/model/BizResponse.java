/*
 * Generic over T, so one envelope class serves every endpoint, whatever its result type.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * The server's envelope: status 1 carries result, any other status errorCode and errorInfo.
 */
public class BizResponse<T> {

    public int status;
    public T result;
    public String errorCode;
    public String errorInfo;
}
