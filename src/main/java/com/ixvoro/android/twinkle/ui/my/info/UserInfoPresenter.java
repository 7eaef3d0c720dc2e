package com.ixvoro.android.twinkle.ui.my.info;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.response.LoginResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.UserInfoView> implements UserInfoContract.UserInfoPresenterContract {
    public UserInfoPresenter(UserInfoContract.UserInfoView view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * Shows a loading dialog, then calls requester.logout, and both callbacks dismiss the
     * dialog first. A failure only toasts its description. Any reply, including an unsuccessful
     * one, goes to the view, which decides the outcome.
     */
    public void logout() {
        LoadingDialog.show(getView().getContext(), "正在退出登录");
        requester.logout(new NetworkRepository.ResultCallback<LoginResModel>() {
            @Override
            public void onSuccess(LoginResModel result) {
                LoadingDialog.dismiss();
                getView().showLogoutResult(result);
            }

            @Override
            public void onFailure(String resultCode, String resultDesc) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(resultDesc);
            }
        });
    }
}
