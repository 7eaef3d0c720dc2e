package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart 3.x BarChart, written from the app's calls. It draws the bars of
 * its BarData on a Canvas: left Y axis (grid, labels), bottom X axis (labels through its
 * IAxisValueFormatter), values, highlights with the marker, and the legend. setScaleMinima zooms
 * along X, a drag scrolls when drag is enabled, and a tap on a bar (touch enabled) highlights it
 * and reports it to the OnChartValueSelectedListener. Pinch zoom, scale switches, the right Y
 * axis and the description are taken and ignored.
 */
public class BarChart extends View {

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never read when drawing, whereas MPAndroidChart draws the right Y axis while it is enabled,
     * as it is by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;
    private String noDataText = "No chart data available.";

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;

    // zoom and scroll along X, animation phases, Y range and label step of the last draw
    private float zoomX = 1f;
    private float transX;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float yMin;
    private float yMax;
    private float yStep;
    private float downX;
    private float lastX;

    private final RectF content = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public void clear() {
        this.data = null;
        this.highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is dropped; MPAndroidChart draws its text in a corner of the chart.
     */
    public void setDescription(Description desc) {
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.selectionListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * Ignored, like the two scale switches below; MPAndroidChart zooms on pinch gestures.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * The X zoom becomes at least scaleX (1 shows every bar); Y is never zoomed.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        // scaleY is ignored here, while MPAndroidChart applies both minimum scales.
        this.zoomX = Math.max(1f, scaleX);
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Bars grow from left to right over durationMillisX and upwards over durationMillisY.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        x.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        y.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        x.start();
        y.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // X runs from half a slot before the first bar to half a slot after the last.
    private float xToPx(float x) {
        float min = data.getXMin() - 0.5f;
        float range = data.getXMax() + 0.5f - min;
        return content.left + transX + (x - min) / range * content.width() * zoomX;
    }

    private float pxToX(float px) {
        float min = data.getXMin() - 0.5f;
        float range = data.getXMax() + 0.5f - min;
        return min + (px - content.left - transX) / (content.width() * zoomX) * range;
    }

    private float yToPx(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private RectF barRect(BarEntry e) {
        float half = data.getBarWidth() / 2f;
        float top = yToPx(e.getY() * phaseY);
        float base = yToPx(Math.max(yMin, 0f));
        return new RectF(xToPx(e.getX() - half), Math.min(top, base), xToPx(e.getX() + half), Math.max(top, base));
    }

    // 1, 2 or 5 times a power of ten, at least value
    private static float niceStep(float value) {
        float power = (float) Math.pow(10, Math.floor(Math.log10(value)));
        float m = value / power;
        return (m <= 1f ? 1f : m <= 2f ? 2f : m <= 5f ? 5f : 10f) * power;
    }

    private void layoutChart() {
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        // 10% room above the highest bar for its value and marker
        float top = Math.max(yMin + (data.getYMax() - yMin) * 1.1f, yMin + 1f);
        yStep = niceStep((top - yMin) / Math.max(1, axisLeft.getLabelCount() - 1));
        if (axisLeft.isGranularityEnabled()) {
            yStep = Math.max(yStep, axisLeft.getGranularity());
        }
        yMax = yMin + yStep * (float) Math.ceil((top - yMin) / yStep);

        paint.setTextSize(dp(10));
        float labelWidth = axisLeft.isEnabled()
                ? paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yMax, axisLeft)) + dp(8) : 0f;
        float legendHeight = legend.isEnabled() ? dp(20) : 0f;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        content.set(getPaddingLeft() + labelWidth + dp(8),
                getPaddingTop() + dp(8) + (legendTop ? legendHeight : 0f),
                getWidth() - getPaddingRight() - dp(8),
                getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? dp(20) : dp(4)) - (legendTop ? 0f : legendHeight));
        transX = Math.max(content.width() - content.width() * zoomX, Math.min(0f, transX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutChart();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawXAxis(canvas);
        drawBars(canvas);
        canvas.restoreToCount(saveId);
        drawLegend(canvas);
        drawMarkers(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v = yMin; v <= yMax + yStep / 2f; v += yStep) {
            float y = yToPx(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
                paint.setPathEffect(axisLeft.getGridDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft), content.left - dp(4), y + dp(3), paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float min = data.getXMin() - 0.5f;
        float max = data.getXMax() + 0.5f;
        // labelCount labels across the part in view
        float step = (max - min) / zoomX / Math.max(1, xAxis.getLabelCount());
        step = xAxis.isGranularityEnabled()
                ? (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity() : niceStep(step);
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(dp(1));
        for (float v = (float) Math.ceil(min / step) * step; v <= max; v += step) {
            float x = xToPx(v);
            if (x < content.left - 1 || x > content.right + 1) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v, xAxis), x, content.bottom + dp(14), paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        for (int d = 0; d < data.getDataSetCount(); d++) {
            IBarDataSet set = data.getDataSetByIndex(d);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(e);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                float y = drawValueAboveBar ? bar.top - dp(4) : bar.top + paint.getTextSize() + dp(2);
                canvas.drawText(valueText(e.getY()), bar.centerX(), y, paint);
            }
        }
        if (highlighted == null) {
            return;
        }
        for (Highlight h : highlighted) {
            BarEntry e = highlightedEntry(h);
            if (e != null) {
                paint.setColor(Color.BLACK);
                paint.setAlpha(data.getDataSetByIndex(h.getDataSetIndex()).getHighLightAlpha());
                canvas.drawRect(barRect(e), paint);
                paint.setAlpha(255);
            }
        }
    }

    // Whole values without decimals.
    private static String valueText(float value) {
        return Math.abs(value - Math.round(value)) < 0.001f ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    private BarEntry highlightedEntry(Highlight h) {
        IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        return set == null || !set.isHighlightEnabled() ? null : set.getEntryForXValue(h.getX(), h.getY());
    }

    private void drawMarkers(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        for (Highlight h : highlighted) {
            BarEntry e = highlightedEntry(h);
            if (e == null) {
                continue;
            }
            RectF bar = barRect(e);
            if (bar.centerX() < content.left || bar.centerX() > content.right) {
                continue;
            }
            marker.refreshContent(e, h);
            marker.draw(canvas, bar.centerX(), bar.top);
        }
    }

    // One square and label per data set, right-aligned at the top or bottom.
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(8);
        float width = 0f;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            String label = data.getDataSetByIndex(d).getLabel();
            width += form + dp(4) + (label == null ? 0f : paint.measureText(label)) + dp(10);
        }
        float x = getWidth() - getPaddingRight() - dp(8) - width + dp(10);
        float baseline = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? getPaddingTop() + dp(14) : getHeight() - getPaddingBottom() - dp(6);
        for (int d = 0; d < data.getDataSetCount(); d++) {
            IBarDataSet set = data.getDataSetByIndex(d);
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - form, x + form, baseline, paint);
            x += form + dp(4);
            if (set.getLabel() != null) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, baseline, paint);
                x += paint.measureText(set.getLabel());
            }
            x += dp(10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only drag and tap are handled; MPAndroidChart also handles fling, pinch and double-tap
        // zoom.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    transX += event.getX() - lastX;
                    lastX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < dp(8)) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Highlights the bar under the tap and tells the listener; a tap beside the bars clears it.
    private void tap(float px, float py) {
        Highlight h = null;
        BarEntry entry = null;
        if (content.contains(px, py)) {
            float x = pxToX(px);
            for (int d = 0; d < data.getDataSetCount() && h == null; d++) {
                IBarDataSet set = data.getDataSetByIndex(d);
                BarEntry e = set.getEntryForXValue(x, Float.NaN);
                if (e != null && set.isHighlightEnabled() && Math.abs(e.getX() - x) <= 0.5f) {
                    h = new Highlight(e.getX(), e.getY(), d);
                    entry = e;
                }
            }
        }
        // A second tap on the same bar keeps it highlighted here, whereas MPAndroidChart clears
        // the highlight then.
        highlightValues(h == null ? null : new Highlight[]{h});
        if (selectionListener == null) {
            return;
        }
        if (h == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(entry, h);
        }
    }
}
