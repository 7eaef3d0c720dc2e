/*
 * Gives a chosen set of generated R ids aliases, under nested classes named like R's own, so the
 * base utilities reach them through one place. Each field simply equals the matching R field.
 */
package com.ixvoro.android.twinkle.base;

import com.ixvoro.android.twinkle.R;

/**
 * The resources the base utilities use, by name.
 */
public final class AppResources {

    public static final class attr {
        public static final int actionBarSize = R.attr.actionBarSize;
    }

    public static final class raw {
        public static final int alert = R.raw.alert;
        public static final int beep = R.raw.beep;
        public static final int voice_success = R.raw.voice_success;
        public static final int voice_no_phone = R.raw.voice_no_phone;
    }

    public static final class style {
        public static final int Loading = R.style.Loading;
    }
}
