package com.tencent.squeezencnn;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.tesseract.TessBaseAPI;
import org.bytedeco.tesseract.global.tesseract;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the ncnn phone-number reader (a native library in the app), written from the app's
 * calls. The ncnn model bytes are not used: digits are read by Tesseract (org.bytedeco natives)
 * with the English data that the tess4j jar ships, and the blur score comes from OpenCV
 * (org.openpnp natives). Frames are 8-bit luminance, width x height bytes.
 */
public class SqueezeNcnn {

    private static boolean openCvLoaded;
    private TessBaseAPI api;

    /**
     * Starts Tesseract on a digits-only single line; true when it is ready.
     */
    public synchronized boolean InitOcr(byte[] param, byte[] bin) {
        if (api != null) {
            return true;
        }
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "squeezencnn-tessdata");
            File data = new File(dir, "eng.traineddata");
            if (!data.isFile()) {
                dir.mkdirs();
                File part = File.createTempFile("eng", ".part", dir);
                try (InputStream in = SqueezeNcnn.class.getResourceAsStream("/tessdata/eng.traineddata")) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            TessBaseAPI engine = new TessBaseAPI();
            if (engine.Init(dir.getPath(), "eng") != 0) {
                engine.close();
                return false;
            }
            engine.SetVariable("tessedit_char_whitelist", "0123456789");
            engine.SetVariable("debug_file", "/dev/null");
            engine.SetPageSegMode(tesseract.PSM_SINGLE_LINE);
            api = engine;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The digits read from the frame, "" when none are or InitOcr has not succeeded. The mode is
     * not used.
     */
    public synchronized String DetectByte(byte[] yuv, int h, int w, int mode) {
        if (api == null) {
            return "";
        }
        api.SetImage(yuv, w, h, 1, w);
        BytePointer text = api.GetUTF8Text();
        if (text == null) {
            return "";
        }
        String digits = text.getString().replaceAll("\\D", "");
        text.deallocate();
        return digits;
    }

    /**
     * The share of pixels on Canny edges: a sharper frame scores higher.
     */
    public double getBlurByCanny(byte[] yuv, int h, int w) {
        synchronized (SqueezeNcnn.class) {
            if (!openCvLoaded) {
                nu.pattern.OpenCV.loadLocally();
                openCvLoaded = true;
            }
        }
        Mat gray = new Mat(h, w, CvType.CV_8UC1);
        gray.put(0, 0, yuv);
        Mat edges = new Mat();
        Imgproc.Canny(gray, edges, 50, 150);
        double score = Core.countNonZero(edges) / (double) (w * h);
        gray.release();
        edges.release();
        return score;
    }
}
