/*
 * Runs the launch screen: the root view fades in and grows from half size around the screen centre
 * over one second, and when that ends the presenter either checks the stored session or loads the
 * provider list. Both paths come back through the contract callbacks to runCountdown, which counts
 * the skip label down and then calls navigateNext. navigateNext opens the main screen when
 * autoLogin is set, and otherwise the login screen with the provider list as JSON. The skip button
 * and the back key cut the countdown short through the shared disposable.
 */
package com.ixvoro.android.twinkle.ui.splash;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.databinding.SplashBinding;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity implements
        ActivityView,
        SplashContract.View {

    /**
     * Created in initView and first used when the launch animation ends.
     */
    private SplashContract.Presenter presenter;
    private SplashBinding binding;
    /**
     * Set from the session state when the launch animation ends; navigateNext reads it to choose
     * between the main and login screens.
     */
    private boolean autoLogin;
    /**
     * Provider list as JSON, set only after a successful load; it stays null after a failed load
     * or on auto-login, and is passed to login as the provider extra.
     */
    private String providersJson;
    /**
     * Handed over in the countdown observer's onSubscribe; disposing it stops the interval, so the
     * countdown no longer updates the label or navigates.
     */
    private Disposable disposable;
    private Observer<Integer> countdownObserver;

    /**
     * Stops any running countdown before leaving, so it cannot finish later and open another
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (countdownObserver != null && disposable != null) {
            disposable.dispose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "启动页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (SplashBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new SplashPresenter(this);
    }

    @Override
    public void initData() {
        // The first-entry flag is cleared right after the first launch is logged, so every later
        // launch logs the repeat event instead.
        if (SpConfig.getInstance().isFirstEntry()) {
            AnalyticsTracker.logAppOpen("第一次打开");
            SpConfig.getInstance().setFirstEntry(false);
        } else {
            AnalyticsTracker.logAppOpen("多次打开");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup rootView = findViewById(android.R.id.content);
            rootView.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 启动页动画
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        // The pivot is half the display width and height, so the view grows from the centre; on a
        // 1080x1920 display the pivot is (540, 960).
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, width / 2.0f, height / 2.0f);
        scaleAnimation.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(this, null);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        binding.getRoot().setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A stored session goes to checkSession, which in SplashPresenter starts the
                // countdown at once. Otherwise the providers load first, and the countdown starts
                // whether or not that load succeeds.
                if (SessionManager.getInstance().isLoggedIn()) {
                    autoLogin = true;
                    presenter.checkSession();
                } else {
                    autoLogin = false;
                    presenter.loadProviders();
                }
            }
        });

        binding.tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip opens the next screen at once, using whatever autoLogin and providersJson
                // hold at that moment.
                AnalyticsTracker.logButtonClick("启动页", "跳过");
                navigateNext();
            }
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onProvidersLoaded(List<ProviderResModel> list) {
        // The list is kept as JSON because navigateNext passes it to login as a string extra.
        providersJson = JsonUtil.toJson(list);
        runCountdown(3);
    }

    @Override
    public void onCountdownRequested() {
        runCountdown(3);
    }

    @Override
    public void onLoginRequested() {
        BestRoute.build("/login/LoginActivity")
                .withTransition(R.anim.in_from_right, R.anim.out_to_left)
                .navigate(this);
    }

    /**
     * 添加倒数计时
     */
    private void runCountdown(final int start) {
        // A negative start is clamped to 0, which shows a single 0 and then navigates.
        int countdown = start < 0 ? 0 : start;
        countdownObserver = new Observer<Integer>() {
            @Override
            public void onNext(Integer integer) {
                showCountdown(integer);
            }

            @Override
            public void onSubscribe(Disposable d) {
                SplashActivity.this.disposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // An error navigates just as completion does, so a failed countdown still leads on
                // to the next screen.
                navigateNext();
            }

            @Override
            public void onComplete() {
                navigateNext();
            }

            private void showCountdown(Integer countdown) {
                binding.tvSkip.setText("跳过 " + countdown);
            }
        };
        // interval emits 0, 1, 2, and so on, starting with no delay and then once a second. With
        // start 3 the map gives 3, 2, 1, 0, take(4) ends the stream after about three seconds, and
        // onComplete navigates. Values are observed on the main thread so that the label can be
        // updated.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 将数字转换为倒数计时，如 N、N-1、N-2、...、1、0
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return countdown - aLong.intValue();
                    }
                })
                // 接收 N+1 个值后，解除订阅
                .take(countdown + 1)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        binding.tvSkip.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(countdownObserver);
    }

    /**
     * Disposing first stops a countdown that is still running from calling this method a second
     * time when it completes.
     */
    private void navigateNext() {
        if (countdownObserver != null && disposable != null) {
            disposable.dispose();
        }
        if (autoLogin) {
            // 浏览到主界面
            AnalyticsTracker.logButtonClick("启动页", "自动登录");
            BestRoute.build("/main/MainActivity")
                    .withTransition(R.anim.in_from_right, R.anim.fade_out)
                    .navigate(this);
        } else {
            // 跳转到登录界面
            AnalyticsTracker.logButtonClick("启动页", "手动登录");
            // providersJson is null here when the provider load failed or the skip came before the
            // load finished.
            BestRoute.build("/login/LoginActivity")
                    .withTransition(R.anim.in_from_right, R.anim.out_to_left)
                    .withString("provider", providersJson)
                    .navigate(this);
        }
    }
}
