/*
 * Collapses TextWatcher to a single abstract callback that receives the changed text, leaving the
 * before and after hooks empty.
 */
package com.ixvoro.android.twinkle.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the new text.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit with the whole current text; the start, before and count positions
        // are dropped.
        onTextChanged(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected abstract void onTextChanged(CharSequence s);
}
