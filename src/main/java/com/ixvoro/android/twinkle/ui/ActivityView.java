/*
 * Contract an activity implements to supply its layout, title, presenter and disposables, to
 * receive its data binding, and to run view and data setup.
 */
package com.ixvoro.android.twinkle.ui;

import android.databinding.ViewDataBinding;

import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

public interface ActivityView {
    void initView();

    void initData();

    String getPageTitle();

    int getLayoutId();

    MvpPresenter getPresenter();

    void setBinding(ViewDataBinding viewDataBinding);

    CompositeDisposable getDisposables();

}
