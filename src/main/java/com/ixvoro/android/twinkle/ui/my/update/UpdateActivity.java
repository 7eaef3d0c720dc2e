/*
 * Version screen with three actions: opening the update notes page, checking for an update and
 * uploading the app databases through ImageUploader. A check on a non-Wi-Fi connection first asks
 * for confirmation. A check is refused with a toast while AppUpdateManager is already checking or
 * downloading. Otherwise a fresh AppUpdater shows its progress dialog.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.appupdate.AppUpdateManager;
import com.ixvoro.android.netstate.BestNetState;
import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.ImageUploader;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.UpdateBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

public class UpdateActivity extends AppCompatActivity implements ActivityView, UpdateContract.UpdateView {
    private UpdateBinding binding;
    private UpdatePresenter presenter;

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
        return "版本更新";
    }

    @Override
    public int getLayoutId() {
        return R.layout.update;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (UpdateBinding) binding;
    }

    @Override
    public void initView() {
        // The presenter is created here but this class never calls it.
        presenter = new UpdatePresenter(this);
    }

    @Override
    public void initData() {
        // Literal label, not read from the installed package.
        binding.tvVersion.setText("v1.5.3-66");
        binding.btnUpdateExplain.setOnClickListener(v -> BestRoute.build("/my/update/UpdateExplainActivity").navigate());
        binding.btnCheckUpdate.setOnClickListener(v -> {
            checkUpdate();
        });
        binding.llExceptionUpload.setOnClickListener(v -> {
            ImageUploader.uploadDatabases(true);
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    private void checkUpdate() {
        // Wi-Fi goes straight to the check, and any other connection needs the user's confirmation
        // first.
        if (BestNetState.isWifi()) {
            startUpdate();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("检查更新")
                    .setMessage("您的wifi未连接，检查更新流量消耗可能比较大，是否继续？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        startUpdate();
                    })
                    .show();
        }

    }

    private void startUpdate() {
        // Prevents a second dialog and registration while the shared manager is busy with a check
        // or a download.
        if (AppUpdateManager.getInstance().isCheckingUpdate() || AppUpdateManager.getInstance().isDownloading()) {
            ToastUtils.showShort("正在检测，请等待");
            return;
        }
        // A new AppUpdater per check, so each dialog and its showing flag belong to a single run.
        AppUpdater updater = new AppUpdater();
        updater.showDialog(this);
    }
}
