/*
 * Re-exports the AnimateNumView attribute array from the generated R class under its own name.
 */
package com.ixvoro.android.twinkle;

/**
 * The styleables the app's own views read.
 */
public final class AppStyleables {

    public static final class AnimateNumViewStyleable {
        public static final int[] AnimateNumView = R.styleable.AnimateNumView;
    }
}
