package com.ixvoro.android.twinkle.ui;

import android.databinding.ViewDataBinding;

import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

/**
 * Hooks an activity supplies: layout, title, presenter, binding and disposables.
 */
public interface ActivityView {
    void initView();

    void initData();

    String getTitle();

    int getLayoutId();

    MvpPresenter getPresenter();

    void setBinding(ViewDataBinding viewDataBinding);

    io.reactivex.disposables.a_2 getDisposables();

}
