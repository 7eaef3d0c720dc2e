/*
 * Draws a scan frame made of a thin rectangle outline, thick corner brackets and a horizontal
 * glowing line that moves down 5 px per draw and wraps to the top. onSizeChanged precomputes the
 * bracket segments. onDraw paints everything and then schedules itself again after 16 ms, so the
 * animation runs continuously. Colours are the primary colour at alpha 0, 42, 127 and 255, and the
 * default size is the screen width by half of it.
 */
package com.ixvoro.android.twinkle.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvoro.android.twinkle.R;

public class CaptureLine extends View {
    private int lineColor;
    /**
     * Current y of the scan line in pixels, advanced on each onDraw.
     */
    public int offset = 0;
    private int width;
    private int height;
    int transparentColor;
    int dimColor;
    int midColor;
    /**
     * Eight segments of four coordinates each, two per corner, filled by onSizeChanged.
     */
    private float[] linePoints;
    private Shader gradient;
    private RectF scanRect;
    private DisplayMetrics metrics;


    public CaptureLine(final Context context) {
        this(context, null);
    }

    public CaptureLine(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLine(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.metrics = context.getResources().getDisplayMetrics();
        lineColor = context.getResources().getColor(R.color.colorPrimary);
        // Same hue at rising alpha, used by the scan-line gradient.
        transparentColor = Color.argb(0, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        dimColor = Color.argb(42, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        midColor = Color.argb(127, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST caps the default, EXACTLY takes the parent's size, and UNSPECIFIED keeps the
        // default; e.g. a 1080 default under AT_MOST 720 gives 720.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredWidth = metrics.widthPixels;
        // Half the width, matching CameraView's default cameraHeight.
        final int desiredHeight = desiredWidth / 2;

        final int width = measureDimension(desiredWidth, widthMeasureSpec);
        final int height = measureDimension(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        float lineLength = dpToPx(20);

        // Each corner gets a horizontal and a vertical 20 dp segment; the bottom horizontal ones
        // sit at height-1 to stay within the view's last row.
        linePoints = new float[]{
                0, 0, lineLength, 0,
                0, 0, 0, lineLength,
                0, height - lineLength, 0, height,
                0, height - 1, lineLength, height - 1,
                width - lineLength, 0, width, 0,
                width, 0, width, lineLength,
                width, height - lineLength, width, height,
                width - lineLength, height - 1, width, height - 1,
        };
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(1.5f));
        canvas.drawRect(0, 0, width, height, paint);

        paint.setStrokeWidth(dpToPx(5f));
        canvas.drawLines(linePoints, paint);

        paint.setStrokeWidth(dpToPx(1.5f));
        // For example, with height 300 the line is drawn at 5, 10 and so on up to 300, then 305
        // exceeds height and resets to 0, so one sweep takes 61 draws.
        offset += 5;
        if (offset > height) {
            offset = 0;
        }

        scanRect = new RectF(0, 0 + offset, width, 1 + offset);
        // The gradient runs across the width from transparent through full colour and back, so the
        // 1 px tall oval fades out toward both sides.
        gradient = new LinearGradient(scanRect.left, scanRect.top, scanRect.right, scanRect.bottom, new int[]{
                transparentColor, dimColor, midColor, lineColor, midColor, dimColor, transparentColor},
                null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawOval(scanRect, paint);
        // Redraws about every 16 ms, roughly once per 60 Hz frame, which keeps the scan line
        // moving.
        postInvalidateDelayed(16, 0, 0, width, height);
    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the view also leaves the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}
