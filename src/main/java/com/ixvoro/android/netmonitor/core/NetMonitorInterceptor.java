/*
 * OkHttp interceptor that times each call through the rest of the chain. In a finally block it
 * builds a NetMonitorModel from the request and from the response, if there is one. The record is
 * stored through the NetMonitorDbHelper singleton and then passed to the optional listener, all on
 * the thread running the call. The server and client addresses are looked up at record time.
 */
package com.ixvoro.android.netmonitor.core;

import com.ixvoro.android.netmonitor.db.NetMonitorDbHelper;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录每个请求到 NetMonitorDbHelper，并通知监听者
 */
public class NetMonitorInterceptor implements Interceptor {

    /**
     * May be null. It can be set at any time and is read as each record completes.
     */
    private NetMonitorListener monitorListener;

    public void setMonitorListener(NetMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long requestTime = System.currentTimeMillis();
        Response response = null;
        try {
            // The timing covers everything after this interceptor in the chain, including the
            // network exchange.
            response = chain.proceed(request);
            return response;
        } finally {
            // A failed request (no response) is recorded too, with status -1.
            record(request, response, requestTime);
        }
    }

    private void record(Request request, Response response, long requestTime) throws IOException {
        HttpUrl url = request.url();
        NetMonitorModel model = new NetMonitorModel();
        model.host = url.host();
        model.url = url.toString();
        model.path = url.encodedPath();
        model.method = request.method();
        // Null when the request carries no X-Sequence header.
        model.sequence = request.header("X-Sequence");
        model.requestTime = requestTime;
        model.responseTime = System.currentTimeMillis();
        // A wall-clock difference. Example: a request sent at 1000 ms and recorded at 1250 ms
        // gives 250.
        model.costTime = model.responseTime - requestTime;
        // OkHttp reports -1 when a body's size isn't known, so -1 can appear here as well as 0.
        model.requestLength = request.body() != null ? request.body().contentLength() : 0;
        model.status = response != null ? response.code() : -1;
        model.protocol = response != null ? response.protocol().toString() : null;
        // Read from the body's declared length, so the body isn't consumed. A reply whose size
        // isn't declared gives -1.
        model.responseLength = response != null && response.body() != null ? response.body().contentLength() : 0;
        model.serverIp = serverIp(url.host());
        model.clientIp = clientIp();
        NetMonitorDbHelper.getInstance().insert(model);
        if (monitorListener != null) {
            // The flag is true when there was no response or when the status falls outside
            // 200-299.
            monitorListener.onNetMonitor(model, response == null || !response.isSuccessful());
        }
    }

    private static String serverIp(String host) {
        try {
            // Performs a fresh DNS lookup on the host, blocking the calling thread. An unknown
            // host gives null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            return null;
        }
    }

    private static String clientIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, or null when there
            // is none or the lookup throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
