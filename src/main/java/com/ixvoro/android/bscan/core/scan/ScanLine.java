/*
 * Draws a scan-frame overlay: a thin border, thick 20 dp corner brackets and a horizontal line
 * that sweeps down the view. Every colour comes from the app primary colour at different alpha
 * levels. onSizeChanged records the size and builds the corner segments that onDraw uses. Each
 * onDraw moves the sweep line down and schedules the next draw about 16 ms later, so the animation
 * keeps running as long as the view is drawn.
 */
package com.ixvoro.android.bscan.core.scan;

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

import com.ixvoro.android.bscan.core.R;

public class ScanLine extends View {

    /**
     * Current view size, recorded in onSizeChanged and used as the bounds of the border, the
     * corners and the sweep line.
     */
    private int width;

    private int height;

    private float[] linePoints;

    private DisplayMetrics displayMetrics;

    private Shader gradientShader;

    private int primaryColor;

    private int paintColor;

    private int clearColor;

    private RectF scanRect;

    /**
     * Sweep line position in pixels; grows by 5 on each draw and returns to 0 once it passes
     * height.
     */
    private int offsetY = 0;

    private int fadeColor;

    public ScanLine(Context context) {
        this(context, null);
    }

    public ScanLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        displayMetrics = context.getResources().getDisplayMetrics();
        primaryColor = context.getResources().getColor(R.color.colorPrimary);
        // Three variants of the primary colour for the sweep gradient: fully transparent, alpha
        // 0x2a and alpha 0x7f.
        clearColor = Color.argb(0, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        paintColor = Color.argb(0x7f, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        fadeColor = Color.argb(0x2a, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no constraint the view is as wide as the screen and half as tall as the screen is
        // wide, e.g. a 1080 px wide screen gives 1080x540.
        int width = resolveLength(displayMetrics.widthPixels, widthMeasureSpec);
        int height = resolveLength(displayMetrics.widthPixels / 2, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(primaryColor);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // One paint is reused for every shape: 1.5 dp for the border, 5 dp for the corners, then
        // 1.5 dp again for the sweep line.
        paint.setStrokeWidth(dpToPx(1.5f));
        canvas.drawRect(0, 0, width, height, paint);

        paint.setStrokeWidth(dpToPx(5f));
        canvas.drawLines(linePoints, paint);

        paint.setStrokeWidth(dpToPx(1.5f));

        // With a height of 540 the line steps through 5, 10, … 540; the next step, 545, exceeds
        // height and restarts it at 0. At one step per 16 ms that is roughly 300 px per second.
        offsetY += 5;
        if (offsetY > height) {
            offsetY = 0;
        }

        scanRect = new RectF(0, 0 + offsetY, width, 0 + offsetY + 1);
        // Seven evenly spaced stops across the width make the line transparent at both ends and
        // fully primary-coloured in the middle.
        gradientShader = new LinearGradient(scanRect.left, scanRect.top, scanRect.right, scanRect.bottom,
                new int[]{clearColor, fadeColor, paintColor, primaryColor, paintColor, fadeColor, clearColor}, null, Shader.TileMode.REPEAT);

        paint.setShader(gradientShader);
        canvas.drawOval(scanRect, paint);

        // Schedules the next frame from inside onDraw, so no outside timer is needed to keep the
        // line moving.
        postInvalidateDelayed(16, 0, 0, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        float lineLength = dpToPx(20f);

        // Eight segments, two per corner, each 20 dp long; the bottom horizontal pieces sit at
        // height - 1 so they stay inside the view.
        linePoints = new float[]{
                0, 0, lineLength, 0,
                0, 0, 0, lineLength,
                0, height - lineLength, 0, height,
                0, height - 1, lineLength, height - 1,
                width - lineLength, 0, width, 0,
                width, 0, width, lineLength,
                width, height - lineLength, width, height,
                width - lineLength, height - 1, width, height - 1
        };
    }

    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 根据 spec 规则对边长进行处理
     *
     * @param length 边长
     * @param spec   测量规则
     * @return 返回真实要使用的边长
     */
    private int resolveLength(int length, int spec) {
        // EXACTLY takes the parent's size; AT_MOST caps the desired length, so 1080 with at-most
        // 800 gives 800; UNSPECIFIED, or any other mode, keeps the desired length.
        int resultLength = length;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                resultLength = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                resultLength = length;
                break;
            case MeasureSpec.AT_MOST:
                resultLength = Math.min(length, specSize);
                break;
        }
        return resultLength;
    }

    private float dpToPx(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
