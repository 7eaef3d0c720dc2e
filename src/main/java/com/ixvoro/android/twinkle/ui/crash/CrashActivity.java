/*
 * Shows a crash page whose only action is a button that relaunches the app's launcher activity and
 * closes this screen. Layout, title and binding are supplied through the ActivityView methods;
 * onCreate itself only calls super. setBinding must run before initData, because initData
 * subscribes to clicks on the bound btnReopen. The click subscription is held in a
 * CompositeDisposable that getDisposables exposes for disposal.
 */
package com.ixvoro.android.twinkle.ui.crash;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.databinding.CrashPageBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CrashActivity extends AppCompatActivity implements ActivityView {

    /**
     * Created in initData, so getDisposables returns null before that call.
     */
    private CompositeDisposable disposables;

    private CrashPageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "出错啦";
    }

    @Override
    public int getLayoutId() {
        return R.layout.crash_page;
    }

    @Override
    public MvpPresenter getPresenter() {
        // This page has no presenter, so callers get null here.
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding viewDataBinding) {
        binding = (CrashPageBinding) viewDataBinding;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A fresh container is made on each initData call, replacing any earlier one without
        // disposing it.
        disposables = new CompositeDisposable();
        // Uses binding, so setBinding must already have run or this throws a NullPointerException.
        Disposable d = RxView.clicks(binding.btnReopen)
                .subscribe(v -> {
                    // 重新启动应用的启动页
                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    // If the launcher activity is already in the task, CLEAR_TOP removes the
                    // activities above it instead of stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // Closes the crash page so back navigation does not return to it.
                    finish();
                });
        disposables.add(d);
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
