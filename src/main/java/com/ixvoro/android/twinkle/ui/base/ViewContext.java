package com.ixvoro.android.twinkle.ui.base;

import android.content.Context;

/**
 * Minimum a view exposes; presenters use its context to show loading dialogs.
 */
public interface ViewContext {
    Context getContext();
}
