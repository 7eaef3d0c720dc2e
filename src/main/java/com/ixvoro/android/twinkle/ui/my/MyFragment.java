/*
 * Builds the "my" tab: it sets the host toolbar, shows the session's site code and name, and turns
 * each row into a click stream. Most rows navigate to a route; one starts the base-data sync. A
 * sync click disables its button and spins the sync icon, and the presenter then reports progress
 * through showSyncProgress. That method shows a panel at 0 and, 300 ms after a report of 100,
 * restores the button and stops the spin. The click subscriptions share one CompositeDisposable,
 * which onDestroy disposes together with the pending sync check.
 */
package com.ixvoro.android.twinkle.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.databinding.MyBinding;
import com.ixvoro.android.twinkle.ui.base.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 我的fragment
 */
public class MyFragment extends BaseFragment<MyBinding> implements MyContract.SyncView {

    private MyContract.SyncPresenter presenter;

    private CompositeDisposable disposables;

    private Disposable syncDisposable;

    private RotateAnimation syncAnimation;

    /**
     * Set in onAttach and cleared in onDetach, so getContext returns null once detached.
     * setupViews casts it to AppCompatActivity, so the host must be one.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.my;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void setupViews() {
        presenter = new SyncPresenterImpl(this);

        ((AppCompatActivity) context).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) context).getSupportActionBar().setTitle("我的");

        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
        // The site labels keep their layout text when the session holds no site info.
        if (siteInfo != null) {
            binding.tvSideCode.setText("服务点编号： " + siteInfo.serviceSiteCode);
            binding.tvSideName.setText("服务点名称： " + siteInfo.serviceSiteName);
        }

        disposables = new CompositeDisposable();

        // 关于
        Disposable aboutDisposable = RxView.clicks(binding.btnAbout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BestRoute.build("/my/about/AboutActivity").navigate();
            }
        });
        disposables.add(aboutDisposable);

        // 检查更新
        Disposable updateDisposable = RxView.clicks(binding.btnUpdate).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BestRoute.build("/my/update/UpdateActivity")
                        .navigate();
            }
        });
        disposables.add(updateDisposable);

        Disposable userInfoDisposable = RxView.clicks(binding.rlUserInfo).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BestRoute.build("/my/info/UserInfoActivity").navigate();
            }
        });
        disposables.add(userInfoDisposable);

        // 基础数据同步
        Disposable syncClickDisposable = RxView.clicks(binding.btnSysBaseData).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                AnalyticsTracker.logButtonClick("我的", "同步基础数据");
                // Blocks repeat sync clicks until showSyncProgress handles a report of 100.
                binding.btnSysBaseData.setClickable(false);
                if (syncAnimation == null) {
                    // Built once on the first click, with the pivot at the icon's centre as
                    // measured then; a 48 px icon pivots at (24, 24). Each full turn takes 750 ms
                    // and repeats until cancelled.
                    syncAnimation = new RotateAnimation(0.0F, 360.0F, binding.ivSync.getWidth() / 2.0F, binding.ivSync.getHeight() / 2.0F);
                    syncAnimation.setDuration(750L);
                    syncAnimation.setInterpolator(new LinearInterpolator());
                    syncAnimation.setRepeatCount(Animation.INFINITE);
                    syncAnimation.setRepeatMode(Animation.RESTART);
                }
                binding.ivSync.startAnimation(syncAnimation);
                presenter.syncUserInfo();
            }
        });
        disposables.add(syncClickDisposable);

        Disposable purchaseDisposable = RxView.clicks(binding.llBTDevicePurchase).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BestRoute.build("/my/SGPurchaseActivity").navigate();
            }
        });
        disposables.add(purchaseDisposable);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void showSyncProgress(String content, int progress) {
        // A report of 0 starts a run, so the panel is made visible only then; later reports just
        // update the text and bar.
        if (progress == 0) {
            binding.llSyncView.setVisibility(View.VISIBLE);
        }
        binding.tvSyncContent.setText(content);
        binding.progressBar.setProgress(progress);
        // Each report schedules a 300 ms check on the main thread, and only a report of 100 ends
        // the run. The presenter sends 100 for both success and failure. Each call replaces
        // syncDisposable, so onDestroy disposes only the latest pending check.
        syncDisposable = Observable.just(progress == 100).delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean finished) throws Exception {
                if (finished) {
                    binding.btnSysBaseData.setClickable(true);
                    binding.llSyncView.setVisibility(View.GONE);

                    syncAnimation.cancel();

                    syncDisposable.dispose();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps the click handlers and the pending sync check from touching the
        // binding after the fragment is destroyed.
        disposables.dispose();
        if (syncDisposable != null) {
            syncDisposable.dispose();
        }
        super.onDestroy();
    }
}
