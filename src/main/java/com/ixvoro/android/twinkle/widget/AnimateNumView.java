/*
 * Draws an integer centred in the view and animates each change as a per-digit roll. setNumber
 * stores the target and starts an int animator that drives setTranslationY from 0 up to
 * halfHeight, and each step redraws. drawDigit uses that offset to slide and cross-fade every
 * digit that differs between currentNum and targetNum. When the animator ends, currentNum becomes
 * targetNum, so all digits match and draw still.
 */
package com.ixvoro.android.twinkle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvoro.android.twinkle.AppStyleables;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.DensityUtils;

/**
 * 动画数字滚动效果
 */

public class AnimateNumView extends View {
    /**
     * Draws a number and, on setNumber, rolls each changed digit vertically with a cross-fade.
     * Digits are placed by position from the left.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set in onMeasure to half the view height; it is both the full travel of a rolling digit and
     * the divisor for the fade.
     */
    private int halfHeight;// 最大偏移量
    private int centerY; // 中心线y坐标
    /**
     * Written only by the int setTranslationY below, which the animator moves from 0 to
     * halfHeight.
     */
    private int translationY;// 当前偏移量


    private int currentNum = 0;// 当前展示数字，动画结束后被赋值为targetNum
    private int targetNum = 0;
    /**
     * Field initialisers run after the super constructor, so getContext already returns the
     * context here.
     */
    private int textSize = DensityUtils.sp2px(getContext(), 16.0F);
    private int duration = 500;// Y轴偏移动画时长
    private AnimatorSet animatorSet;

    public AnimateNumView(Context context) {
        super(context);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#FFFFFF"));
    }

    public AnimateNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#FFFFFF"));
    }

    public AnimateNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#FFFFFF"));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.AnimateNumViewStyleable.AnimateNumView, defStyleAttr, 0);
        // The initial number, 0 when absent; only this constructor reads it.
        int v = typedArray.getInt(R.styleable.AnimateNumView_animateNumber, 0);
        typedArray.recycle();
        setNum(v);
    }

    protected void setNum(int num) {
        // Making both numbers equal draws every digit still, so this jumps to num without a roll.
        targetNum = currentNum = num;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end jumps the animator to its final value and fires onAnimationEnd, so currentNum
        // catches up with targetNum instead of staying mid-roll.
        if (animatorSet != null)
            animatorSet.end();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //控件高度为文字大小的3倍
        String t = currentNum * 10 + 10 + "";
        Rect textBound = new Rect();
        paint.getTextBounds(t, 0, t.length(), textBound);
        // With a 48 px text size this gives h = 144 and halfHeight = 72; the width is the size the
        // spec carries.
        int h = 3 * textSize;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        halfHeight = h / 2;
    }

    public void setNumber(int targetNum) {
        // The animator set is built on the first call and reused afterwards.
        if (this.animatorSet == null) {
            // ofInt with this property name reaches this class's int setTranslationY, so it moves
            // the drawing offset and not the view itself.
            ObjectAnimator moveY = ObjectAnimator.ofInt(this, "translationY", 0, halfHeight);
            moveY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //动画结束后，当前数字同步为目标数字
                    syncCurrentNum();
                }
            });
            moveY.setDuration(duration);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(moveY);
        }

        // A call made during a roll is dropped, not queued, so the view ends on the earlier
        // target.
        if (animatorSet.isRunning()) {//动画期间不接受数字变化
            return;
        }

        this.targetNum = targetNum;
        // The end value is taken from halfHeight on every start, as it is 0 until the view is
        // measured.
        ((ObjectAnimator) this.animatorSet.getChildAnimations().get(0)).setIntValues(0, halfHeight);
        this.animatorSet.start();
    }

    protected void syncCurrentNum() {
        currentNum = targetNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerY = getHeight() / 2;

        Rect textBounds = new Rect();
        paint.getTextBounds("0", 0, 1, textBounds);
        // x centres the width of targetNum; digits are then laid out left to right from there in
        // steps of one "0" width.
        int x = getWidth() / 2 - (int) paint.measureText(targetNum + "") / 2;
        // Subtracting the middle of the "0" bounds from centerY puts the digits' vertical middle
        // on the centre line.
        int y = centerY - (textBounds.bottom + textBounds.top) / 2;
        drawNumber(canvas, x, y, currentNum, targetNum);
    }

    private void drawNumber(Canvas canvas, int x, int y, int num1, int num2) {
        String n1 = num1 + "";
        String n2 = num2 + "";
        int maxLength = Math.max(n1.length(), n2.length());

        float w = paint.measureText("0");
        // Digits are paired by index, and the shorter number supplies empty strings. For example,
        // rolling 9 to 10 pairs "9" with "1", and "" with "0".
        for (int i = 0; i < maxLength; i++) {
            String _n1 = i > n1.length() - 1 ? "" : n1.substring(i, i + 1);
            String _n2 = i > n2.length() - 1 ? "" : n2.substring(i, i + 1);
            // One direction applies to the whole number: a larger target rolls every differing
            // digit upward.
            drawDigit(canvas, x, y, _n1, _n2, num2 > num1);
            x += w;
        }
    }

    private void drawDigit(Canvas canvas, int x, int y, String n1, String n2, boolean needTranslateUp) {
        // Equal digits, including two empty strings, draw at full alpha with no offset.
        if (n1.equals(n2)) {//字符相等，直接输出
            paint.setAlpha(255);
            canvas.drawText(n1, x, y, paint);
        } else {//字符不同，渐隐/渐现配合y轴偏移来实现滚动动效
            int n1TranslationY;
            int n2TranslationY;

            // percent falls from 1 to 0. n1Alpha follows it, so the old digit n1 fades out
            // while the new digit fades in. At half travel the alphas are 127 and 128.
            double percent = 1.0 - translationY * 1.0 / halfHeight;
            int n1Alpha = (int) (percent * 255.0);
            int n2Alpha = 255 - n1Alpha;

            // With halfHeight 72 and translationY 36 while rolling up, the old digit draws at y -
            // 36 and the new one at y + 72 - 36 = y + 36. At the end, the new digit sits on y.
            if (needTranslateUp) {//数字增大时，旧数字上移，新数字从下方移入
                n1TranslationY = -translationY;
                n2TranslationY = halfHeight + y;
            } else {//数字减小时，旧数字下移，新数字从上方移入
                n1TranslationY = translationY;
                n2TranslationY = -halfHeight + y;
            }
            paint.setAlpha(n1Alpha);
            canvas.drawText(n1, x, y + n1TranslationY, paint);
            paint.setAlpha(n2Alpha);
            canvas.drawText(n2, x, n2TranslationY + n1TranslationY, paint);
            // Alpha is restored so later matching digits draw opaque.
            paint.setAlpha(255);
        }
    }

    public void setTranslationY(int translationY) {
        this.translationY = translationY;
        invalidate();
    }

}
