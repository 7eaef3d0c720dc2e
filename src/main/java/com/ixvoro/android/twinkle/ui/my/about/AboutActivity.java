/*
 * About screen that shows a fixed version label and turns taps on the QR code image into a hidden
 * entry point to NetMonitorHomeActivity. It has no presenter, so all its behaviour sits in
 * initData and the click listener. The shared clickCount field carries the tap streak between
 * clicks.
 */
package com.ixvoro.android.twinkle.ui.my.about;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvoro.android.netmonitor.view.NetMonitorHomeActivity;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.AboutBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

public class AboutActivity extends AppCompatActivity implements ActivityView{
    private AboutBinding binding;
    /**
     * Counts consecutive taps for which CommonUtil.isFastClick returned true. Any other tap resets
     * it to zero.
     */
    private int clickCount = 0;
    @Override
    public String getPageTitle() {
        return "关于";
    }

    @Override
    public int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (AboutBinding) binding;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The label is a literal string, not read from the installed package, so it must be edited
        // by hand for each release.
        binding.tvVersion.setText("v1.5.3-66");
        // Ten quick taps in a row open the hidden network monitor page
        binding.ivQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastClick()) {
                    clickCount++;
                    // The toast counts down only on taps 7 to 9. For example, clickCount 7 shows 3
                    // remaining and 9 shows 1.
                    if (clickCount >= 7 && clickCount <= 9) {
                        ToastUtils.showShort("再点击" + (10 - clickCount) + "次进入隐藏页面");
                    }
                } else {
                    clickCount = 0;
                }
                // The page opens only when the count is exactly 10. Later fast taps push it to 11
                // and beyond, which neither toasts nor opens it again until a reset.
                if (clickCount == 10) {
                    Intent intent = new Intent(AboutActivity.this, NetMonitorHomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }
}
