package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android-only Utils, written from the app's calls: copies the pixels of an
 * 8-bit gray, RGB or RGBA Mat into a Bitmap of the same size.
 */
public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        // There is no type check here, so a two-channel 8-bit Mat is drawn as gray from its first
        // channel, while OpenCV asserts CV_8UC1, CV_8UC3 or CV_8UC4.
        if (bmp.getWidth() != width || bmp.getHeight() != height) {
            throw new IllegalArgumentException("Bitmap and Mat sizes differ");
        }
        byte[] buffer = new byte[width * height * channels];
        mat.get(0, 0, buffer);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * channels;
            int r = buffer[p] & 0xff;
            int g = channels >= 3 ? buffer[p + 1] & 0xff : r;
            int b = channels >= 3 ? buffer[p + 2] & 0xff : r;
            int a = channels == 4 ? buffer[p + 3] & 0xff : 255;
            pixels[i] = Color.argb(a, r, g, b);
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
