/*
 * Shows short and long toasts from any thread through one shared Toast, cancelling the previous
 * one so that new messages replace old ones rather than queue. Calls made on the main thread show
 * at once. Calls from other threads post the text to the main thread with RxJava and show it
 * there.
 */
package com.ixvoro.android.twinkle.base.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvoro.android.twinkle.base.AppContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * description: Toast 工具类，后台线程调用时切换到主线程显示
 */
public class ToastUtils {

    /**
     * 当前显示的Toast
     */
    private static Toast toast;

    /**
     * 显示短时间Toast
     * @param text 显示的文本
     */
    public static void showShort(final String text){
        // Null text off the main thread is skipped, since Observable.just rejects null; empty text
        // is posted and then ignored by showShortToast.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showShortToast(text);
        } else if (text != null) {
            Observable.just(text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            dispatchShort(s);
                        }
                    });
        }
    }

    /**
     * 显示短时间Toast
     * @param text 显示的文本
     */
    static void dispatchShort(String text) {
        showShortToast(text);
    }

    /**
     * 显示短时间Toast
     * @param text 显示的文本
     */
    private static void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The callers in this class reach this point only on the main thread, so the
            // cancel-and-replace of the shared toast needs no lock.
            if (toast != null) toast.cancel();
            toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示长Toast
     * @param text 显示的文本
     */
    public static void showLong(final String text) {
        // Follows the same threading rules as showShort, with LENGTH_LONG.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showLongToast(text);
        } else if (text != null) {
            Observable.just(text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            dispatchLong(s);
                        }
                    });
        }
    }

    /**
     * 显示长Toast
     * @param text 显示的文本
     */
    static void dispatchLong(String text) {
        showLongToast(text);
    }

    /**
     * 显示长Toast
     * @param text 显示的文本
     */
    private static void showLongToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Cancelling first also cuts short a short toast still on screen, since both lengths
            // share one field.
            if (toast != null) toast.cancel();
            toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
