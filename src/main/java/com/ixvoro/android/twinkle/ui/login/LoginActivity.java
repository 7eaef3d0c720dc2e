/*
 * Login screen that signs the user in either with a provider-qualified account and password or
 * with a mobile number, and hands the network work to LoginPresenter through LoginContract. The
 * ActivityView callbacks drive it: initView creates the presenter, then initData restores the last
 * login mode and saved fields, wires the click streams and text watchers, and fills the provider
 * spinner from the intent extra or from the presenter. A tap on the login button runs the
 * validators and a permission check, then doLogin passes a request model to the presenter. The
 * presenter reports progress through setLoginButtonText and finishes with onLoginSuccess or
 * onLoginFailed. The button's clickable flag is the shared guard against repeated submissions.
 */
package com.ixvoro.android.twinkle.ui.login;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.PermissionUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.LoginBinding;
import com.ixvoro.android.twinkle.model.request.LoginReqModel;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.HintSpinnerAdapter;
import com.ixvoro.android.twinkle.widget.SimpleTextWatcher;
import com.fasterxml.jackson.core.type.TypeReference;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity implements ActivityView, LoginContract.View {

    private LoginContract.Presenter presenter;
    private LoginBinding binding;
    /**
     * Created in bindEvents and holds the login, SMS and mode-toggle click subscriptions; it is
     * null until initData has run, so getDisposables returns null before then.
     */
    private CompositeDisposable disposables;

    private HintSpinnerAdapter<String> providerAdapter; //项目中使用的spinner的数据适配器
    /**
     * The hint entry is always appended last, so index size - 1 means "no provider chosen" both
     * for the initial selection and for validateProvider.
     */
    private List<String> providerNames;   //服务提供商名称列表
    /**
     * Only onLoginFailed increments it and nothing in this class resets it, so the five-attempt
     * lock lasts until a new instance of the screen is created.
     */
    private int failCount = 0;  //登录失败的次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //------------------------------------------------------------------------------------------||  授权申请 -- 回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code passed in the login click handler, so a grant here resumes the
        // login that was waiting for permissions.
        if (requestCode == 1001) {
            // Android reports each granted permission as 0 (PERMISSION_GRANTED), so the login
            // continues only when every requested permission was granted.
            if (PermissionUtil.allZero(grantResults)) {
                doLogin();
            } else {
                ToastUtils.showShort("该操作需要获取权限,请在设置管理中配置权限");
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "登录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        // The cast assumes the binding was inflated from the layout returned by getLayoutId.
        this.binding = (LoginBinding) binding;
    }

    @Override
    public void initView() {
        // initData may call presenter.loadProviders, so this must run before initData.
        presenter = new LoginPresenter(this); //向presenter层传递this_View
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void initData() {
        //----| 初始化行内对象 |----//
        providerNames = new ArrayList<>();
        //----| 首页：设置版本数据 |----//
        binding.tvVersion.setText(String.format("%s-%s", "v1.5.3", 66));
        //----| 首页：切换登录的样式 |----//
        if (TextUtils.equals("account", SessionManager.getInstance().getLoginType())) {
            binding.llAccountLogin.setVisibility(View.VISIBLE);
            binding.llMobileLogin.setVisibility(View.GONE);
            binding.tvLoginTypeSwitch.setText("手机验证码登录");
            // Prefilling happens before bindTextWatchers, so these setText calls do not fire the
            // validation toasts.
            binding.etUserName.setText(SessionManager.getInstance().getAccount());
            binding.etPassword.setText(SessionManager.getInstance().getPassword());
        } else {
            binding.llAccountLogin.setVisibility(View.GONE);
            binding.llMobileLogin.setVisibility(View.VISIBLE);
            binding.tvLoginTypeSwitch.setText("密码登录");
            binding.etMobile.setText(SessionManager.getInstance().getMobile());
        }
        //----| 事件绑定 |----//
        bindEvents();
        //----| 文本输入框的处理：触发检验事件 |----//
        bindTextWatchers();
        //----| 首页：设置下拉选项（ 数据已经由上游携带了 ）|----//
        // 如果有携带数据，就显示转换成实体集合，如果没有，就交给presenter加载
        List<ProviderResModel> tempProvideResModelList = JsonUtil.fromJson(

                getIntent().getStringExtra("provider"), new TypeReference<List<ProviderResModel>>() {
                }
        );
        // When the extra parses to a list the network fetch is skipped; otherwise loadProviders
        // fetches the list and calls showProviders back from its success callback.
        if (tempProvideResModelList != null) {
            showProviders(tempProvideResModelList);
        } else {
            presenter.loadProviders();
        }
    }

    /**
     * 绑定UI界面的提供商名称
     */
    @Override
    public void showProviders(List<ProviderResModel> list) {
        // A null list still produces a spinner that holds only the hint; entries without a name
        // are dropped, so spinner positions follow providerNames, not the incoming list.
        if (list != null) {
            for (ProviderResModel provider : list) {
                if (provider.serviceProvideName != null) {
                    providerNames.add(provider.serviceProvideName);
                }
            }
        }
        //插入一条例外的提示数据
        providerNames.add("请选择服务提供商");
        providerAdapter = new HintSpinnerAdapter<>(this, R.layout.login_spinner_item, providerNames);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spProvider.setAdapter(providerAdapter);
        // 若之前已经登录过，提取出之前记住的provider，默认选中；否则选中最后一项提示
        if (TextUtils.isEmpty(SpConfig.getInstance().getProviderName())) {
            // Example: three named providers give four entries, so index 3 (the hint) is selected
            // and validateProvider blocks login until another row is picked.
            binding.spProvider.setSelection(providerNames.size() - 1, true);
        } else {
            // getPosition matches by text; a saved name that is no longer offered gives -1, and
            // the selection falls back to the hint.
            int rememberIndex = providerAdapter.getPosition(SpConfig.getInstance().getProviderName());
            if (rememberIndex != -1) {  //若UI中的提供商List中，依然能找到某一条对应的提供商信息
                binding.spProvider.setSelection(rememberIndex, true);
            } else {
                binding.spProvider.setSelection(providerNames.size() - 1, true);
            }
        }
        // Attached after the initial selection. From then on every choice is saved by name,
        // including the hint row, and a saved hint text resolves back to the hint position on the
        // next visit.
        binding.spProvider.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * 根据不同的状态改变登录按钮文本
     *
     * @param text 要显示的文本
     */
    @Override
    public void setLoginButtonText(String text) {
        // Only the idle text re-enables the button; progress texts leave it unclickable as doLogin
        // set it, so the presenter's resetLoginButton, which passes this text, releases it.
        if (TextUtils.equals("登录", text)) {
            binding.btnLogin.setClickable(true);
        }
        binding.btnLogin.setText(text);
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        AnalyticsTracker.logLogin("Login", true);
        // The visible form decides which credentials are remembered; the password comes from the
        // field, not from the request model, which the presenter has overwritten with ciphertext.
        if (binding.llAccountLogin.getVisibility() == View.VISIBLE) {
            SessionManager.getInstance().setAccount(binding.etUserName.getText().toString());
            SessionManager.getInstance().setPassword(binding.etPassword.getText().toString());
            SessionManager.getInstance().setLoginType("account");
        } else {
            SessionManager.getInstance().setMobile(binding.etMobile.getText().toString());
            SessionManager.getInstance().setLoginType("MOBILE");
        }
        SessionManager.getInstance().markLoggedIn();

        // new Handler() binds to the calling thread's looper; after 300 ms the button is
        // re-enabled and the router opens /main/MainActivity with a slide-in transition.
        new Handler().postDelayed(() -> {
            binding.btnLogin.setClickable(true);
            BestRoute.build("/main/MainActivity")
                    .withTransition(R.anim.in_from_right, R.anim.fade_out).navigate(this);
        }, 300);
    }

    /**
     * 登录失败
     *
     * @param msg 失败原因
     */
    @Override
    public void onLoginFailed(String msg) {

        AnalyticsTracker.logLogin("Login", false);

        // Example: the third failure shows the message followed by (失败次数：3 / 5).
        failCount++;
        binding.btnLogin.setText("登录");
        binding.btnLogin.setClickable(true);
        binding.tvError.setVisibility(View.VISIBLE);
        binding.tvError.setText(msg + "(失败次数：" + failCount + " / 5)");
        // At five the button is disabled again right after being enabled above, and nothing in
        // this class enables it afterwards.
        if (failCount == 5) {
            binding.btnLogin.setClickable(false);
            binding.btnLogin.setText("已锁定登录，请重新打开后重试");
        }
    }

    //重写监听器事件
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        //当一项被选中时回调
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Saves the displayed name rather than a position, so showProviders can match it by
            // text against the next list.
            SpConfig.getInstance().saveProviderName(providerAdapter.getItem(position));
        }

        //当没有选中的项时回调
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * 绑定UI界面的文本输入框，处理检测事件
     */
    private void bindTextWatchers() {
        // Validation runs on every edit, so clearing a field shows its toast and moves focus to it
        // at once.
        binding.etUserName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(CharSequence s) {
                validateUsername(s);
            }
        });

        binding.etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(CharSequence s) {
                validatePassword(s);
            }
        });
    }

    /**
     * Returns false and focuses the field when the text is empty or contains a space; used by the
     * text watcher and as the first gate of the login click.
     */
    private boolean validateUsername(CharSequence s) {
        boolean flag = true;

        if (TextUtils.isEmpty(s)) {
            flag = false;
            ToastUtils.showShort("请输入用户名");
            binding.etUserName.requestFocus();
            return flag;
        }
        if (s.toString().contains(" ")) {
            flag = false;
            ToastUtils.showShort("用户名错误，不能含有空格");
            binding.etUserName.requestFocus();
            return flag;
        }
        return flag;
    }

    /**
     * Same rules as validateUsername, applied to the password field.
     */
    private boolean validatePassword(CharSequence s) {
        boolean flag = true;

        if (TextUtils.isEmpty(s)) {
            flag = false;
            ToastUtils.showShort("请输入密码");
            binding.etPassword.requestFocus();
            return flag;
        }
        if (s.toString().contains(" ")) {
            flag = false;
            ToastUtils.showShort("密码错误，不能含有空格");
            binding.etPassword.requestFocus();
            return flag;
        }
        return flag;
    }

    private boolean validateProvider() {
        boolean flag = true;

        // The last position is the hint row appended in showProviders.
        if (binding.spProvider.getSelectedItemPosition() == providerNames.size() - 1) {
            flag = false;
            ToastUtils.showShort("请选择服务提供商");
            return flag;
        }
        return flag;
    }

    /**
     * 最终执行登陆
     */
    private void doLogin() {
        if (binding.tvError.getVisibility() == View.VISIBLE) {
            binding.tvError.setVisibility(View.GONE);
        }
        // Blocks further taps until onLoginFailed, setLoginButtonText("登录") or the delayed block
        // in onLoginSuccess makes it clickable again.
        binding.btnLogin.setClickable(false);   //登陆点击事件是否可点击
        LoginReqModel param = new LoginReqModel();
        if (binding.llAccountLogin.getVisibility() == View.VISIBLE) { //密码登录
            AnalyticsTracker.logButtonClick("登录", "密码登录");
            // The account name is prefixed with the chosen provider: provider A and user bob
            // become "A/bob". The password is still plain text here; the presenter encrypts it.
            param.userName = binding.spProvider.getSelectedItem() + "/" + binding.etUserName.getText().toString();
            param.password = binding.etPassword.getText().toString();
        } else {   //验证码登录
            AnalyticsTracker.logButtonClick("登录", "手机验证码登录");
        }
        // 发送登录Model到presenter层处理，里层获取公钥、加密、提交登录
        presenter.login(param);

    }

    /**
     * 点击登录事件
     */
    private void bindEvents() {
        // A new container is created on each call, and getDisposables exposes only the one made by
        // the latest call.
        disposables = new CompositeDisposable();

        // Checks run in order and stop at the first failure: username, password, provider, then
        // permissions.
        Disposable clickDisposable = RxView.clicks(binding.btnLogin).subscribe((Object v) -> {
                    if (!validateUsername(binding.etUserName.getText())) {
                        return;
                    }
                    if (!validatePassword(binding.etPassword.getText())) {
                        return;
                    }
                    if (!validateProvider()) {
                        return;
                    }
                    // When this returns false the click ends here; a later grant under code 1001
                    // continues the login through onRequestPermissionsResult.
                    if (!PermissionUtil.requestPermissions(this, 1001,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})) {
                        return;
                    }
                    doLogin();
                }
        );
        disposables.add(clickDisposable);

        Disposable getSmsDisposable = RxView.clicks(binding.tvGetSms).subscribe(v -> {
        });
        disposables.add(getSmsDisposable);

        // debounce emits only the last tap of a burst, once 500 ms pass without another. It emits
        // on a background scheduler, so observeOn brings the view updates back to the main thread.
        Disposable toggleDisposable = RxView.clicks(binding.tvLoginTypeSwitch)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // The visible form is the only record of the current mode; doLogin and
                    // onLoginSuccess read it the same way.
                    if (binding.llAccountLogin.getVisibility() == View.VISIBLE) {
                        binding.llAccountLogin.setVisibility(View.GONE);
                        binding.llMobileLogin.setVisibility(View.VISIBLE);
                        binding.tvLoginTypeSwitch.setText("密码登录");
                    } else {
                        binding.llAccountLogin.setVisibility(View.VISIBLE);
                        binding.llMobileLogin.setVisibility(View.GONE);
                        binding.tvLoginTypeSwitch.setText("手机验证码登录");
                    }
                });
        disposables.add(toggleDisposable);

    }
}
