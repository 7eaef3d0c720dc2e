package com.ixvoro.android.aliyun.sls.core.auth;

/**
 * STS credentials that sign the log client's requests (stand-in for the repackaged Aliyun Log
 * Service SDK).
 */
public class StsTokenCredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
