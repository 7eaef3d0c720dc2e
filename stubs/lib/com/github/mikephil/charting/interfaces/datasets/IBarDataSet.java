package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart 3.x IBarDataSet, written from the app's calls and what BarChart
 * reads to draw a data set.
 */
public interface IBarDataSet {

    BarEntry getEntryForXValue(float xValue, float closestToY);

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    boolean isHighlightEnabled();

    int getHighLightAlpha();

    void setValueTextSize(float size);

    float getValueTextSize();

    void setValueTextColor(int color);

    int getValueTextColor();
}
