/*
 * Profile screen that shows the saved site details and handles logout. A confirmed logout button
 * tap calls UserInfoPresenter.logout, which reports the server reply back through
 * showLogoutResult. A successful reply clears the local session and sends the user to the login
 * page with the task cleared. The presenter is created in initView, before any tap can reach it.
 */
package com.ixvoro.android.twinkle.ui.my.info;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.UserInfoBinding;
import com.ixvoro.android.twinkle.model.response.LoginResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

public class UserInfoActivity extends AppCompatActivity implements ActivityView, UserInfoContract.UserInfoView {
    private UserInfoBinding binding;
    private UserInfoPresenter presenter;

    /**
     * UserInfoPresenter uses this activity as the Context for its loading dialog.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "个人详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (UserInfoBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new UserInfoPresenter(this);
    }

    @Override
    public void initData() {
        // When no site info is stored, the listener is still set but every detail field keeps its
        // layout default.
        SiteInfo siteInfo = SessionManager.getInstance().getSiteInfo();
        binding.btLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs only from the dialog's positive button. The negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(UserInfoActivity.this)
                        .setMessage("是否退出登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.logout();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        if (siteInfo != null) {
            binding.tvSiteCode.setText(siteInfo.serviceSiteCode);
            binding.tvSiteName.setText(siteInfo.serviceSiteName);
            binding.tvServiceType.setText(siteInfo.serviceSiteType);
            binding.tvServiceProvide.setText(siteInfo.serviceProvideName);
            // Concatenating a null part yields the text "null", and the joined string goes through
            // StringUtils.removeNullText before display.
            binding.tvCity.setText(StringUtils.removeNullText(siteInfo.province + siteInfo.city + siteInfo.county));
            binding.tvAddress.setText(siteInfo.address);
            binding.tvPhone.setText(siteInfo.phone);
        }
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    /**
     * Receives every reply that reached onSuccess in the presenter, including rejected ones, so it
     * checks the reply itself.
     */
    @Override
    public void showLogoutResult(LoginResModel result) {
        // Logout counts only when success is true and resultCode is exactly "00". Anything else,
        // such as success with code "01", just toasts resultDesc and keeps the session.
        if (!result.success || !TextUtils.equals("00", result.resultCode)) {
            ToastUtils.showShort(result.resultDesc);
        } else {
            AnalyticsTracker.logLogout();
            // The session is cleared before the navigation, and navigateClearTask removes this
            // screen from the back stack.
            SessionManager.getInstance().logout();
            BestRoute.build("/login/LoginActivity").navigateClearTask();
            ToastUtils.showShort("已退出登录");
        }
    }
}
