package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x XAxis, written from the app's calls: the app puts it at the
 * bottom, where BarChart draws it.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Ignored; MPAndroidChart puts the X axis at the top by default.
     */
    public void setPosition(XAxisPosition pos) {
    }
}
