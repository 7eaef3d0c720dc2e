/*
 * Small static helpers for list emptiness, the soft keyboard, click throttling and screen
 * measurements; only isFastClick keeps state, the shared time of its previous call.
 */
package com.ixvoro.android.twinkle.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixvoro.android.twinkle.base.AppResources;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;

import java.util.List;

/**
 * 通用工具类
 */

public class CommonUtil {
    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call is
     * never fast.
     */
    private static long lastClickTime;
    private static int clickIntervalMs = 300;
    //判断list是否为空
    public static <T> boolean isEmpty(List<T> list) {

        // A null list counts as empty.
        return list == null || list.isEmpty();
    }

    public static void showKeyboard(EditText editText) {
        if(editText != null) {
            // Focus comes first because the input method is shown for the focused view.
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null) inputManager.showSoftInput(editText, 0);
        }
    }

    public static void hideKeyboard(View view) {
        if(view != null) {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token, so any view in the same window can close the keyboard.
            if(inputManager != null) inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 防快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Every call updates the stamp, even a fast one, so the gap is measured from the last tap
        // rather than the last accepted one. For example, taps at 0, 200 and 600 ms after a first
        // call give true and then false. Math.abs also counts a clock moved back by less than 300
        // ms as fast.
        boolean isFast = Math.abs(time - lastClickTime) < clickIntervalMs;
        lastClickTime = time;
        return isFast;
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 when the platform dimension is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Logger.info("CommonUtil", "==getStatusBarHeight==:" + result);
        return result;
    }

    /**
     * 获取标题栏高度
     */
    public static int getTitleBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        int[] textSizeAttr = new int[]{AppResources.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray typedArray = context.obtainStyledAttributes(tv.data, textSizeAttr);
        // Falls back to -1 when the attribute does not resolve; the array is recycled before the
        // value is returned.
        int actionBarSize = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
        typedArray.recycle();
        Logger.info("CommonUtil", "==getTitleBarHeight==:" + actionBarSize);
        return actionBarSize;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
