/*
 * Holds a service site's code, name, type, provider, address parts and phone as public strings,
 * with no checks.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * 站点信息
 */
public class SiteInfo {

    public String serviceSiteCode;
    public String serviceSiteName;
    public String serviceSiteType;
    public String serviceProvideCode;
    public String serviceProvideName;
    public String province;
    public String city;
    public String county;
    public String address;
    public String phone;
}
