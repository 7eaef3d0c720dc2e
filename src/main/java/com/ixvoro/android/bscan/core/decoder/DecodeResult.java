package com.ixvoro.android.bscan.core.decoder;

import com.google.zxing.Result;

import org.opencv.core.Mat;

/**
 * 返回结果
 */
public class DecodeResult {
    /**
     * zxing解码结果，可以为null
     */
    public Result zxingResult;

    /**
     * cell加速时的加速黄金切片
     */
    public Mat cellAreaMat;

    /**
     * zxing使用的原始图像，未处理
     */
    public Mat yuvMat;
}
