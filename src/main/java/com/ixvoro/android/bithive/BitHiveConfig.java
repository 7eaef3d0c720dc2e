/*
 * Immutable set of upload settings, created only through the nested Builder. The Builder starts
 * with defaults: a 15 s timeout, 2 retries, 2 threads and Wi-Fi only. It requires an app id, and
 * build() fills in a default bucket and token URL when those are empty before it copies every
 * field into a new config. The engine reads the config only through getters, and nothing changes
 * it after construction.
 */
package com.ixvoro.android.bithive;

import android.text.TextUtils;

import com.ixvoro.android.twinkle.base.network.UrlConfig;

/**
 * 配置用的bean对象 构建完成后通过{@link Builder#build()}方法获得配置
 *
 * @see Builder
 */
public final class BitHiveConfig {

    /**
     * 设置bucket
     *
     * @see Builder#bucket
     */
    private String bucket;

    /**
     * 获取token的地址
     *
     * @see Builder#tokenUrl
     */
    private String tokenUrl;

    /**
     * 设置endpoint
     *
     * @see Builder#endpoint
     */
    private String endpoint;

    /**
     * 设置验证要用的userId
     *
     * @see Builder#userId
     */
    private String userId;

    /**
     * 设置验证要用的token
     *
     * @see Builder#token
     */
    private String token;

    /**
     * 设置验证要用的appId
     *
     * @see Builder#appId
     */
    private String appId;

    /**
     * 设置最大线程数量 默认为2
     *
     * @see Builder#threadCount
     */
    private int threadCount;

    /**
     * 设置联网方式
     *
     * @see Builder#networkPolicy
     */
    private NetworkPolicy networkPolicy;

    /**
     * 设置最大的重试次数
     *
     * @see Builder#maxErrorRetry
     */
    private int maxErrorRetry;

    /**
     * 设置最大的连接/请求超时时间
     *
     * @see Builder#timeoutMs
     */
    private int timeoutMs;

    /**
     * There is no public way to create an empty config. Instances come from the Builder through
     * the package-private constructor below.
     */
    private BitHiveConfig() {
    }

    /**
     * This constructor copies the builder's fields with no checks. build() does the validation and
     * the defaulting before it calls this.
     */
    BitHiveConfig(Builder builder) {
        appId = builder.appId;
        userId = builder.userId;
        token = builder.token;
        bucket = builder.bucket;
        tokenUrl = builder.tokenUrl;
        endpoint = builder.endpoint;
        timeoutMs = builder.timeoutMs;
        threadCount = builder.threadCount;
        maxErrorRetry = builder.maxErrorRetry;
        networkPolicy = builder.networkPolicy;
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取bucket
     *
     * @return bucket
     */
    public String getBucket() {
        return bucket;
    }

    /**
     * 获取endpoint
     *
     * @return endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * 获取tokenUrl
     *
     * @return 获取tokenUrl
     */
    public String getTokenUrl() {
        return tokenUrl;
    }

    /**
     * 获取超时时间
     *
     * @return 最大超时时间(ms)
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 获取最大重试次数
     *
     * @return 获取最大重试次数
     */
    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    /**
     * 获取线程数量
     *
     * @return 获取设定的线程数量
     */
    public int getThreadCount() {
        // The engine uses this value as the fixed size of the upload pool, so a value below 1
        // makes engine creation fail with IllegalArgumentException.
        return threadCount;
    }

    /**
     * 获取联网方式
     *
     * @return 获取设定的联网方式
     */
    public NetworkPolicy getNetworkPolicy() {
        return networkPolicy;
    }

    /**
     * 构建BithiveConfig的Builder类 构建完成后通过{@link Builder#build()}方法获得配置
     *
     * @see BitHiveConfig
     */
    public static final class Builder {

        /**
         * @see #setAppId(String)
         */
        String appId;

        /**
         * This field stays null unless code in this package sets it. build() does not require it,
         * and it is sent as the user query parameter when an STS token is requested.
         */
        String userId;

        String token;

        boolean secure = false;

        String bucket = null;

        String tokenUrl = null;

        /**
         * Default endpoint for the OSS client, resolved through UrlConfig.at.
         */
        String endpoint = UrlConfig.at("http://oss-cn-hangzhou.aliyuncs.com");

        /**
         * 15 * 1000 = 15000 milliseconds.
         */
        int timeoutMs = 15 * 1000;

        int maxErrorRetry = 2;

        /**
         * 设置最大线程数量 默认为2
         *
         */
        int threadCount = 2;

        /**
         * 设置网络策略 默认为仅wifi
         *
         * @see NetworkPolicy
         */
        NetworkPolicy networkPolicy = NetworkPolicy.ONLY_WIFI;

        /**
         * <p><b>注意 该方法必须调用</b>
         *
         * <p>设置验证要用的appId
         *
         * @return this Builder对象
         */
        public Builder setAppId(String appId) {
            // TextUtils.isEmpty is true for null as well as for an empty string, so both are
            // rejected.
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("App id is empty");
            }
            this.appId = appId;
            return this;
        }

        /**
         * 构建{@link BitHiveConfig}的方法
         *
         * @return 创建的BitHiveConfig对象
         * @throws IllegalStateException appId未设置
         */
        public BitHiveConfig build() {
            // appId is checked again here because setAppId may never have been called, which
            // leaves appId null.
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalStateException("App id haven't set.");
            }
            // The defaults are written into the Builder itself, so a later build() on the same
            // Builder finds them already set.
            if (TextUtils.isEmpty(bucket)) {
                bucket = "app-uploaded-db";
            }
            if (TextUtils.isEmpty(tokenUrl)) {
                tokenUrl = UrlConfig.at("http://203.0.113.10/dbuController/getToken");
            }
            return new BitHiveConfig(this);
        }
    }

    /**
     * 联网方式 {@link BitHiveConfig#networkPolicy} 枚举
     */
    public enum NetworkPolicy {
        /** 仅wifi情况下进行上传 */
        ONLY_WIFI,
        /** 在wifi与其他网络情况下进行上传 */
        WIFI_AND_MOBILE_NETWORK
    }
}
