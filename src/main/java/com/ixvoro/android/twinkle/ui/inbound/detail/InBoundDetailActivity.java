/*
 * Shows one stored parcel, passed in as JSON under the data extra, and lets the user delete it
 * after confirming. initView must run before the delete button is used, since it creates the
 * presenter that does the deletion. setBinding must come before initData, which fills the views. A
 * successful delete reports RESULT_OK to the caller and closes the screen.
 */
package com.ixvoro.android.twinkle.ui.inbound.detail;

import android.app.Activity;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.databinding.InBoundDetailBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

public class InBoundDetailActivity extends AppCompatActivity implements ActivityView, InBoundDetailContract.View {
    private InBoundDetailBinding binding;
    private InBoundDetailContract.Presenter presenter;
    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "入库单号详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.in_bound_detail;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (InBoundDetailBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new InBoundDetailPresenter(this);
    }

    @Override
    public void initData() {
        String json = getIntent().getStringExtra("data");
        // The whole Goods object is kept in a field so that the delete confirmation can hand this
        // same object to the presenter.
        goods = JsonUtil.fromJson(json, Goods.class);
        binding.tvBillCode.setText(goods.billCode);
        binding.tvExpress.setText(goods.expressCompanyName);
        binding.tvReceiver.setText(goods.receiverName);
        binding.tvReceiverPhone.setText(goods.receiverPhone);
        binding.tvShelf.setText(goods.shelfNumber);
        binding.tvCustomCode.setText(goods.customCode);
        binding.btnDelete.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否需要删除此单号？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // On failure the presenter has already shown the error as a toast and returned
                    // false, so the screen stays open and no result is set.
                    if (presenter.deleteGoods(goods)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton("取消",null)
                .show());
    }
}
