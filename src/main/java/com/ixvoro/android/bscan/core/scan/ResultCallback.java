/*
 * Receives each decoded barcode with an optional picture; returning true pauses further decoding.
 */
package com.ixvoro.android.bscan.core.scan;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface ResultCallback {
    /**
     * 解码回调
     * @return 是否停止继续解码
     */
    boolean onResult(Result result, Bitmap bitmap);
}
