/*
 * Both switches are strings, so callers compare text, not booleans.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * OCR 图片上传开关, "true" or "false".
 */
public class OCRImgUploadConfig {

    public String uploadOCRImg;
    public String uploadModifiedImg;
}
