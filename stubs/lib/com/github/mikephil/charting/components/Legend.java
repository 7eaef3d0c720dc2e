package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x Legend, written from the app's calls: form and placement of
 * the legend BarChart draws (one square and label per data set, right-aligned).
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;

    public void setForm(LegendForm form) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Ignored, so the legend stays right-aligned; MPAndroidChart defaults it to the left.
     */
    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }
}
