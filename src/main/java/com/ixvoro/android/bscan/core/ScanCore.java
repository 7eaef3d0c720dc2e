/*
 * Holds process-wide decoder settings: the static hint map that BarcodeDecoder passes to every
 * ZXing call, limiting it to QR Code and Code 128 with UTF-8 text, plus switches such as
 * skipFirstZxing. init loads the OpenCV native library, which has to happen before any Mat is
 * built.
 */
package com.ixvoro.android.bscan.core;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;

public class ScanCore {
    public static final HashMap<DecodeHintType, Object> decodeHints = new HashMap<DecodeHintType, Object>();

    // region config
    public static boolean useOpenCv = false;
    public static boolean debugEnabled = false;
    /**
     * When true, BarcodeDecoder.decodeYuv goes straight to the cell search without the whole-frame
     * ZXing attempt.
     */
    public static boolean skipFirstZxing = false;        // 是否跳出首次整体识别
    // endregion

    static {
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.CODE_128));
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");// 设置字符集
    }

    public static void init(Context ctx) {
        org.opencv.android.OpenCVLoader.initDebug();
    }


}
