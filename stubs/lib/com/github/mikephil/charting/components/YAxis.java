package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x YAxis, written from the app's calls: the app keeps its labels
 * outside the chart, where BarChart draws them.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setPosition(YAxisLabelPosition pos) {
    }
}
