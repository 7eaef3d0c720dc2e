/*
 * Mutable holder filled by NetMonitorInterceptor. Times are epoch milliseconds, lengths are bytes
 * (or -1 when unknown), and status is -1 for a request that got no response.
 */
package com.ixvoro.android.netmonitor.model;

/**
 * 一次网络请求的监控记录，对应 network 表的一行
 */
public class NetMonitorModel {
    public String kid;
    public String host;
    public String url;
    public String path;
    public String protocol;
    public String method;
    public String clientIp;
    public String serverIp;
    public String sequence;
    public int status;
    public int uploadstatus;
    public long requestTime;
    public long responseTime;
    public long requestLength;
    public long responseLength;
    public long costTime;
}
