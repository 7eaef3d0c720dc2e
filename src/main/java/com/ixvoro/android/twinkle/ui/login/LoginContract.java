/*
 * Pairs the login presenter and view: the view asks for providers and submits a request model, and
 * the presenter answers through showProviders, button progress texts and a single success or
 * failure callback.
 */
package com.ixvoro.android.twinkle.ui.login;

import com.ixvoro.android.twinkle.model.request.LoginReqModel;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

/**
 * 描述：用户登录
 */
public interface LoginContract {

    /**
     * Implemented by LoginPresenter; both calls reply asynchronously through the View methods
     * below.
     */
    interface Presenter extends MvpPresenter {

        /**
         * 获取服务提供商列表
         */
        void loadProviders();

        /**
         * 提交登录
         */
        void login(LoginReqModel param);

    }

    interface View extends ViewContext {

        /**
         * 绑定UI界面的提供商名称
         */
        void showProviders(List<ProviderResModel> serviceProviderList);

        /**
         * 根据不同的状态改变登录按钮文本
         * @param text 要显示的文本
         */
        void setLoginButtonText(String text);

        /**
         * 登录失败
         * @param msg 失败原因
         */
        void onLoginFailed(String msg);

        /**
         * 登录成功
         */
        void onLoginSuccess();
    }
}
