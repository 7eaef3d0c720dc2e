package com.ixvoro.android.twinkle.model.response;

/**
 * 获取服务商信息
 */
public class ProviderResModel {

    /**
     * 软件服务商名称
     */
    public String serviceProvideName;

    /**
     * 软件服务商编码
     */
    public String serviceProvideCode;
}
