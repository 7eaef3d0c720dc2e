/*
 * Runs the login sequence for LoginContract.View. It fetches a public key, RSA-encrypts the
 * password and Base64-encodes it, submits the login, then steps through the sync overrides,
 * updating the button text with a step count out of five. Every network reply arrives in a
 * requester callback and is reported back to the view. Each path therefore ends in onLoginFailed,
 * in onLoginSuccess via goToMain, or in a toast for the provider list. The request model passed to
 * login is changed in place with the ciphertext and a request code.
 */
package com.ixvoro.android.twinkle.ui.login;

import android.os.Handler;
import android.text.TextUtils;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.RsaUtil;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.LoginReqModel;
import com.ixvoro.android.twinkle.model.response.LoginResModel;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.model.response.PublickeyResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 描述：登陸頁面邏辑控制 - Presenter
 */
public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    /**
     * 网络连接请求，获取所有服务提供商
     */
    @Override
    public void loadProviders() {

        // The dialog is dismissed on both outcomes; on failure only a toast appears and the
        // spinner is never filled.
        LoadingDialog.show(getView().getContext(), "正在获取服务提供商列表");
        requester.getProviders(new NetworkRepository.ResultCallback<List<ProviderResModel>>() {

            @Override
            public void onSuccess(List<ProviderResModel> providerList) {
                LoadingDialog.dismiss();
                getView().showProviders(providerList);  //直接在中间层调用上层接口
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(errMsg);
            }
        });
    }

    /**
     * 点击登录事件
     */
    @Override
    public void login(final LoginReqModel loginReqModel) {
        // Step 1 of the five counted on the button; the sync overrides below show steps 2 to 5.
        getView().setLoginButtonText("(1 / 5)　正在登录");
        //先请求公钥，加密后再提交。如果加密失败，就不用提交了。
        requester.getPublicKey(new NetworkRepository.ResultCallback<PublickeyResModel>() {
            @Override
            public void onSuccess(PublickeyResModel publicKey) {
                //加密
                String enPassword = "";
                try {
                    // Line breaks are stripped from the key parts before they reach
                    // RsaUtil.encrypt.
                    enPassword = RsaUtil.encrypt(
                            publicKey.modulus.replaceAll("\r\n", ""),
                            publicKey.exponent.replaceAll("\r\n", ""),
                            loginReqModel.password);

                    enPassword = RsaUtil.encodeBase64(enPassword);
                } catch (Exception e) {
                    // An exception leaves enPassword empty, and the check below turns that into a
                    // failure instead of a submission.
                    Logger.error("LoginPresenter", e.getMessage());
                }

                // 如果加密结果为空，就不提交登录了。
                if (TextUtils.isEmpty(enPassword)) {
                    getView().onLoginFailed("密码加密失败");
                    return;
                }

                // Overwrites the caller's model, so from here the LoginReqModel holds the Base64
                // ciphertext, not the typed password.
                loginReqModel.password = enPassword;
                submitLogin(loginReqModel);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // A failed key request also counts toward the view's five-attempt limit.
                getView().onLoginFailed(errMsg);
            }
        });
    }

    /**
     * 同步个人信息
     */
    @Override
    public void syncUserInfo() {
        // Each sync step waits 150 ms on a Handler of the calling thread, shows its progress text,
        // then runs the inherited step from BasePresenter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().setLoginButtonText("(2 / 5)　正在同步个人信息");
                LoginPresenter.super.syncUserInfo();
            }
        }, 150);
    }

    /**
     * 同步快递公司信息
     */
    @Override
    public void syncExpressInfo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().setLoginButtonText("(3 / 5)　正在同步快递公司信息");
                LoginPresenter.super.syncExpressInfo();
            }
        }, 150);
    }

    /**
     * 同步个人货架信息
     */
    @Override
    public void syncGoodsInfo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().setLoginButtonText("(4 / 5)　正在同步货架信息");
                LoginPresenter.super.syncGoodsInfo();
            }
        }, 150);
    }

    /**
     * 同步个人拒收信息
     */
    @Override
    public void syncReceiveInfo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().setLoginButtonText("(5 / 5)　正在同步拒收信息");
                LoginPresenter.super.syncReceiveInfo();
            }
        }, 150);
    }

    /**
     * 进入到主页面
     */
    @Override
    public void goToMain() {
        getView().setLoginButtonText("正在进入主页面");
        // onLoginSuccess in the view records the session and opens the main screen after a further
        // 300 ms.
        getView().onLoginSuccess();
    }

    /**
     * 重置登录按钮
     */
    @Override
    public void resetLoginButton() {
        // The idle text is what makes setLoginButtonText re-enable the button.
        getView().setLoginButtonText("登录");
    }

    /**
     * 最终提交登录
     */
    private void submitLogin(LoginReqModel loginReqModel) {
        // A fresh value for each attempt: "app" followed by the current epoch milliseconds.
        loginReqModel.code = "app" + DateTime.now().getMillis();
        requester.login(loginReqModel, new NetworkRepository.ResultCallback<LoginResModel>() {
            @Override
            public void onSuccess(LoginResModel loginResModel) {
                // A reply with success false is a login failure; resultCode "10" gets a fixed
                // message, and any other code shows the server's resultDesc.
                if (!loginResModel.success) {
                    if (TextUtils.equals("10", loginResModel.resultCode)) {
                        getView().onLoginFailed("默认密码无法登录，请在电脑端修改密码后重试");
                    } else {
                        getView().onLoginFailed(loginResModel.resultDesc);
                    }
                } else {
                    // Success starts the sync steps, beginning with the delayed syncUserInfo
                    // override.
                    syncUserInfo();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                getView().onLoginFailed(errMsg);
            }
        });
    }
}
