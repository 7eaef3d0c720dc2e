package com.ixvoro.android.twinkle.ui.splash;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;

/**
 * Presenter for the splash screen.
 */
public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    public SplashPresenter(SplashContract.View view) {
        super(view);
    }

    @Override
    public void loadProviders() {
        // On success the loading dialog is dismissed and the list goes to the view, which starts
        // the countdown. On failure a toast appears and the countdown starts without the list, so
        // Login loads the providers itself.
        requester.getProviders(new NetworkRepository.ResultCallback<List<ProviderResModel>>() {
            @Override
            public void onSuccess(List<ProviderResModel> list) {
                LoadingDialog.dismiss();
                getView().onProvidersLoaded(list);
            }

            @Override
            public void onFailure(String code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(msg);
                requestCountdown();
            }
        });
    }

    /**
     * The stored session logs in by itself: the countdown leads on to the main screen.
     */
    @Override
    public void checkSession() {
        requestCountdown();
    }

    /**
     * This forwards to the view without doing any work of its own.
     */
    @Override
    public void requestCountdown() {
        getView().onCountdownRequested();
    }

    @Override
    public void requestLogin() {
        getView().onLoginRequested();
    }
}
