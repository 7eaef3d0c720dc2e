/*
 * Record of one phone-number recognition, filled by callers through public fields.
 */
package com.ixvoro.android.twinkle.base.model;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.UUID;

/**
 * 手机号识别记录. isModified: "-1" nothing read, "0" kept, "1" edited.
 */
public class OCRLog {

    public String billCode;
    public String companyName;
    public String ocrMobile;
    public String modifyMobile;
    public String isModified;
    /**
     * Set at construction, as sequence is; every other field stays null or 0 until a caller sets
     * it.
     */
    public String device = Build.MODEL;
    public String appVersion = "v1.5.3-66";
    public String userId;
    /**
     * randomUUID gives each instance its own value.
     */
    public String sequence = UUID.randomUUID().toString();
    public long decodeCount;
    public long decodeTime;
    public long createTime;
    public Bitmap ocrImage;
}
