package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 3.x MPPointF, written from the app's calls: a point in pixels.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
