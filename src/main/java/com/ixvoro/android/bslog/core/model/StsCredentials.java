/*
 * Holds a set of temporary credentials; the field names match the JSON keys exactly so fastjson
 * can fill them. outTime tells callers whether Expiration has been reached.
 */
package com.ixvoro.android.bslog.core.model;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * STS credentials, parsed with fastjson; Expiration is UTC in ISO 8601, e.g. "2024-01-01T08:00:00Z".
 */
public class StsCredentials {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;

    /**
     * True once the expiration time has passed; an expiration that can't be read counts as passed.
     */
    public boolean outTime() {
        try {
            // A new formatter is made on every call because SimpleDateFormat isn't thread-safe.
            // UTC is set explicitly since the trailing Z is matched as a literal character, not
            // parsed as a zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(Expiration).getTime() <= System.currentTimeMillis();
        } catch (Exception e) {
            // A null or malformed Expiration ends up here.
            return true;
        }
    }
}
