/*
 * Decodes one grayscale frame in up to two ZXing passes. decodeYuv first tries the whole frame
 * unless ScanCore.skipFirstZxing is set. If that yields no text, CellDecoder locates the likely
 * barcode area and warps it upright from the full frame, and ZXing runs again on that crop. The
 * returned DecodeResult carries the frame Mat, the crop when one was found, and the ZXing result,
 * which may be null.
 */
package com.ixvoro.android.bscan.core.decoder;

import android.text.TextUtils;

import com.ixvoro.android.bscan.core.ScanCore;
import com.ixvoro.android.bscan.core.cell.CellDecoder;
import com.ixvoro.android.bscan.core.log.AppLog;
import com.ixvoro.android.bscan.core.log.LogLite;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Date;

import org.opencv.core.Mat;

@SuppressWarnings("unchecked")
public class BarcodeDecoder {
    private final MultiFormatReader zxingReader;

    public BarcodeDecoder() {
        this.zxingReader = new MultiFormatReader();
    }

    /**
     * Any failure, including ZXing's not-found exception when no barcode is seen, becomes null, so
     * callers test for null instead of catching.
     */
    private Result decodeZxing(LuminanceSource source) {
        Result result = null;
        try {
            result = zxingReader.decode(new BinaryBitmap(new HybridBinarizer(source)), ScanCore.decodeHints);
        } catch (Throwable error) {
            error.printStackTrace();
            result = null;
        }
        return result;
    }

    public DecodeResult decodeYuv(byte[] yuvData, int width, int height) {
        // 结果
        DecodeResult result = new DecodeResult();
        try {
            Date logDate = new Date();

            // 从原始YUV数据创建mat
            Mat mat = new Mat(height, width, org.opencv.core.CvType.CV_8UC1);
            mat.put(0, 0, yuvData);
            // mat is also handed to CellDecoder as original, so a portrait frame is turned in
            // place and yuvMat then holds the turned image.
            result.yuvMat = mat;
            Date matDate = new Date();
            LogLite.warn("BDecoder", "create mat from yuvdata use:" + (matDate.getTime() - logDate.getTime()));
            logDate = matDate;

            Result zxingResult = null;
            if (!ScanCore.skipFirstZxing) {
                // 首次原图接口识别
                zxingResult = decodeZxing(new PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false));
                LogLite.warn("BDecoder", "first zxing decode use:" + (new Date().getTime() - logDate.getTime()));
            }

            // 首次zxing没成功时进入cell加速
            if (zxingResult == null || TextUtils.isEmpty(zxingResult.getText())) {
                // preprocess shrinks, blurs and edge-detects its image in place, so the clone
                // keeps mat intact for the final warp.
                Mat mCopy = mat.clone();
                // cell加速
                CellDecoder cellDecoder = new CellDecoder(mCopy, mat);
                cellDecoder.preprocess();
                cellDecoder.labelCells();
                // false means no rectangle was found, and the earlier ZXing result stays.
                if (cellDecoder.locateArea()) {
                    logDate = new Date();
                    // 从cell加速结果中拿黄金切片图
                    Mat warpMat = cellDecoder.image;
                    // The crop keeps the one-byte-per-pixel type, so width*height bytes hold the
                    // whole image.
                    byte[] warpyuvBytes = new byte[warpMat.width() * warpMat.height()];
                    warpMat.get(0, 0, warpyuvBytes);
                    result.cellAreaMat = warpMat;
                    // 黄金切片图二次识别
                    zxingResult = decodeZxing(new PlanarYUVLuminanceSource(warpyuvBytes, warpMat.width(), warpMat.height(), 0, 0, warpMat.width(), warpMat.height(), false));
                    LogLite.warn("BDecoder", "after find area, decode again use:" + (new Date().getTime() - logDate.getTime()));
                }
            }
            result.zxingResult = zxingResult;
        } catch (Exception ex) {
            AppLog.error("BDecoder", "decodeCell error", ex);
            result = new DecodeResult();
        }
        return result;
    }
}
