/*
 * Draws the scan frame over the camera band: a thin rectangle along the view's edges, short thick
 * marks at each corner and a thin horizontal line through the middle whose color fades in toward
 * the center and out again. onSizeChanged precomputes the corner segments, the line's rectangle
 * and its gradient from the new size, and onDraw only strokes them, all in the primary color.
 */
package com.ixvoro.android.number;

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

public class CaptureLine extends View {

    private int width;
    private int height;
    private float[] cornerLines;
    private RectF ovalRect;
    private Shader gradient;
    private DisplayMetrics metrics;
    private int color;

    public CaptureLine(Context context) {
        this(context, null);
    }

    public CaptureLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        metrics = context.getResources().getDisplayMetrics();
        color = context.getResources().getColor(R.color.colorPrimary);
    }

    /**
     * UNSPECIFIED, or any other mode, keeps the default; AT_MOST caps it at the offered size, so a
     * default of 1080 under AT_MOST 900 gives 900; EXACTLY takes the offered size as is.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int resultSize = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                resultSize = Math.min(defaultSize, size);
                break;
            case MeasureSpec.EXACTLY:
                resultSize = size;
                break;
        }
        return resultSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to the full screen width by a quarter of it, the same band CameraView starts
        // with.
        setMeasuredDimension(measureDimension(metrics.widthPixels, widthMeasureSpec)
                , measureDimension(metrics.widthPixels / 4, heightMeasureSpec));
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        float cornerLineLength = dpToPx(20f);
        // Eight segments of four coordinates each, two per corner, each 20dp long; the bottom
        // horizontal ones sit at height - 1 so they stay inside the view.
        cornerLines = new float[]{0, 0, cornerLineLength, 0,
                0, 0, 0, cornerLineLength,
                0, height - cornerLineLength, 0, height,
                0, height - 1, cornerLineLength, height - 1,
                width - cornerLineLength, 0, width, 0,
                width, 0, width, cornerLineLength,
                width, height - cornerLineLength, width, height,
                width - cornerLineLength, height - 1, width, height - 1};
        float centerY = height * 1f / 2;
        // A rectangle one pixel tall, so drawOval strokes it as a thin line across the full width.
        ovalRect = new RectF(0, centerY - 0.5f, width, centerY + 0.5f);

        int color0 = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
        int color1 = Color.argb(42, Color.red(color), Color.green(color), Color.blue(color));
        // Alphas of 0, 42 and 127 out of 255 on the primary color's channels; with the primary
        // color itself in the middle they ramp up and back down across seven evenly spaced stops.
        int color2 = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));

        gradient = new LinearGradient(ovalRect.left, ovalRect.top, ovalRect.right, ovalRect.bottom,
                new int[]{color0, color1, color2, color, color2, color1, color0},
                null, Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each stroke below reuses this paint, changing only its width and finally the shader for
        // the middle line.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setStrokeWidth(dpToPx(1.5f));
        canvas.drawRect(0, 0, width, height, paint);

        paint.setStrokeWidth(dpToPx(5));
        canvas.drawLines(cornerLines, paint);

        paint.setStrokeWidth(dpToPx(1.5f));
        paint.setShader(gradient);
        canvas.drawOval(ovalRect, paint);

    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

}
