/*
 * Purchase screen that supplies only a title and a layout to the ActivityView setup. It has no
 * presenter, ignores the binding it is handed and does no init work, so everything it shows comes
 * from the sg_purchase layout.
 */
package com.ixvoro.android.twinkle.ui.my.purchase;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

public class SGPurchaseActivity extends AppCompatActivity implements ActivityView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass and adds no setup of its own.
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "蓝牙枪购买";
    }

    @Override
    public int getLayoutId() {
        return R.layout.sg_purchase;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    /**
     * The binding is discarded, so nothing in this class can read or change the layout's views.
     */
    @Override
    public void setBinding(ViewDataBinding binding) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }
}
