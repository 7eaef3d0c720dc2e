/*
 * Activity that collects either a pickup code or a recipient phone number and opens the outbound
 * list screen with it. The text of the pickup-way label decides the mode. The chooser dialog
 * rewrites that label together with the field's caption and hint, and the submit button reads the
 * label back to choose the state key. After the list screen returns success, the input is cleared
 * for the next entry.
 */
package com.ixvoro.android.twinkle.ui.outbound;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;
import com.ixvoro.android.twinkle.databinding.OutBoundBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 快件出库
 */
public class OutBoundActivity extends AppCompatActivity implements ActivityView {
    /**
     * Assigned only in setBinding. initData dereferences it, so setBinding must run before
     * initData.
     */
    private OutBoundBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "快件出库";
    }

    @Override
    public int getLayoutId() {
        return R.layout.out_bound;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        // The cast throws ClassCastException unless the binding was inflated from the layout
        // returned by getLayoutId.
        this.binding = (OutBoundBinding) binding;
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        CommonUtil.showKeyboard(binding.etGetMessage);
        binding.bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so it is rejected with a
                // toast.
                String number = binding.etGetMessage.getText().toString().trim();
                if (number.equals("")) {
                    ToastUtils.showShort("取货信息不能为空");
                } else {
                    String stateKey;
                    // Exact match against the pickup-code option text that the dialog writes into
                    // the label. That mode sends stateKey pwd without validation. Any other label
                    // text takes the phone path, which must pass ValidateUtil or stop with a
                    // toast.
                    if (binding.tvWayToGet.getText().toString().trim().equals("取货码取货")) {
                        stateKey = "pwd";
                    } else {
                        if (ValidateUtil.isValidNumber(number)) {
                            stateKey = "tel";
                        } else {
                            ToastUtils.showShort("手机号码不符合规范");
                            return;
                        }
                    }
                    // Starts the list screen for a result with request code 5001, the same code
                    // that onActivityResult checks. The trimmed input and the mode key travel as
                    // string extras.
                    BestRoute.build("/outbound/OutBoundListActivity")
                            .withString("numberKey", number)
                            .withString("stateKey", stateKey)
                            .navigation(OutBoundActivity.this, 5001);
                }
            }
        });
        final List<String> options = new ArrayList<>();
        options.add("取货码取货");
        options.add("手机号码取货");
        binding.llOutBoundWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoiceDialog dialog = new SingleChoiceDialog(OutBoundActivity.this)
                        .setTitle("请选择取货方式")
                        .setSelectedIndex(options.indexOf(binding.tvWayToGet.getText())).setItems(options, new SingleChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onSelect(String option) {
                                // The chosen option is written back into tvWayToGet, which the
                                // submit button reads. For example, choosing the phone option sets
                                // the phone caption and hint, and the next submit validates the
                                // input as a phone number.
                                binding.tvWayToGet.setText(option);
                                if (option.contains("取货码")) {
                                    binding.tvPickUpType.setText("取  货  码");
                                    binding.etGetMessage.setHint("请填写收件人取货码");
                                } else {
                                    binding.tvPickUpType.setText("手  机  号");
                                    binding.etGetMessage.setHint("请填写收件人手机号");
                                }
                            }
                        });
                dialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for request 5001 clears the field. A cancelled return keeps the
        // input so it can be corrected and sent again.
        if (requestCode == 5001) {
            if (resultCode == RESULT_OK) {
                binding.etGetMessage.setText("");
            }
        }
    }
}
