package com.ixvoro.android.twinkle.ui.base;

/**
 * detach releases the view reference and disposes any pending network work.
 */
public interface MvpPresenter {
    void detach();
}
