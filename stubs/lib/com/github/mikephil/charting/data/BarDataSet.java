package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.x BarDataSet, written from the app's calls: a labelled list of
 * bars with their colour, highlight and value-text settings.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean highlightEnabled = true;
    private int highLightAlpha = 120;
    // in dp, turned into pixels where it is drawn
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }

    /**
     * The entry whose x is nearest xValue; among entries at that x, the one nearest closestToY
     * unless it is NaN. Null when the set is empty.
     */
    @Override
    public BarEntry getEntryForXValue(float xValue, float closestToY) {
        // A linear scan, so unsorted entries still work; MPAndroidChart binary-searches and needs
        // the entries sorted by x.
        BarEntry best = null;
        for (BarEntry e : entries) {
            if (best == null) {
                best = e;
                continue;
            }
            float dx = Math.abs(e.getX() - xValue), bestDx = Math.abs(best.getX() - xValue);
            if (dx < bestDx || (dx == bestDx && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    @Override
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }
}
