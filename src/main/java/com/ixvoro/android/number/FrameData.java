package com.ixvoro.android.number;

import android.graphics.Bitmap;

/**
 * OCR输入数据 相机的预览帧
 */
public class FrameData {

    /**
     * pixel数据
     */
    private final byte[] data;
    /**
     * 宽
     */
    private final int width;
    /**
     * 高
     */
    private final int height;
    /**
     * 预览分数
     */
    private double quality;
    /**
     * 解码结果
     */
    private String label;
    /**
     * 耗时
     */
    private long decodeTime;
    /**
     * 缓存的bitmap ref
     */
    private Bitmap bitmap;

    /**
     * @param data   pixel数据
     * @param width  宽
     * @param height 高
     */
    public FrameData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public double getQuality() {
        return quality;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 转bitmap runtime记得回收
     *
     * @return bitmap
     */
    public Bitmap toBitmap() {
        try {
            if ((bitmap == null || bitmap.isRecycled()) && data != null) {
                // Built once and cached until recycled, so later calls return the same object. If
                // creation throws, the error is logged, nothing is cached and null is returned.
                bitmap = Bitmap.createBitmap(grayToArgb(data, width, height), width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (Throwable t) {
            AppHelper.logWithTrace(t);
        }
        return bitmap;
    }

    /**
     * gray to bitmap pixel
     *
     * @param pixels pixels
     * @param width  bitmap 宽
     * @param height bitmap 高
     * @return argb像素
     */
    private int[] grayToArgb(byte[] pixels, int width, int height) {
        // Reads only the first width*height bytes, one gray byte per pixel, and any later bytes
        // are ignored. A shorter array throws, which toBitmap logs.
        int[] rgba = new int[width * height];
        int yp = 0;
        for (int h = 0; h < height; h++) {
            int offset = h * width;
            for (int w = 0; w < width; w++) {
                int y = (0xff & (pixels[yp + w]));
                // Copies the gray value into R, G and B with full alpha, e.g. 0x80 gives
                // 0xFF808080.
                rgba[offset + w] = 0xff000000 | (y * 0x00010101);
            }
            yp += width;
        }
        return rgba;
    }

}
