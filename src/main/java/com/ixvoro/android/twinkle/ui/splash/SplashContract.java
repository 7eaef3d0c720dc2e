/*
 * Pairs the launch screen with its presenter: the presenter loads providers or checks the session,
 * and reports back through view callbacks that start the countdown or open login.
 */
package com.ixvoro.android.twinkle.ui.splash;

import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface SplashContract {

    interface View extends ViewContext {

        /**
         * 网点列表加载完成
         */
        void onProvidersLoaded(List<ProviderResModel> list);

        /**
         * 请求倒计时
         */
        void onCountdownRequested();

        /**
         * 请求登录
         */
        void onLoginRequested();
    }

    /**
     * loadProviders reports success through View.onProvidersLoaded, and a failure through
     * View.onCountdownRequested.
     */
    interface Presenter extends MvpPresenter {

        /**
         * 加载网点列表
         */
        void loadProviders();

        /**
         * 已登录时自动登录
         */
        void checkSession();

        /**
         * Asks the view to start its countdown.
         */
        void requestCountdown();

        /**
         * Asks the view to open login without a provider list.
         */
        void requestLogin();
    }
}
