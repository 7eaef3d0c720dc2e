/*
 * Plain holder for the reply; data stays raw JSON text rather than a nested object.
 */
package com.ixvoro.android.bslog.core.model;

/**
 * Reply of the STS register service, parsed with fastjson; code 200 means data holds the
 * credentials JSON.
 */
public class StsResponse {
    public int code;
    public String data;
}
