/*
 * Lets the user pick an express company (required), a shelf and an optional start code for inbound
 * parcels, then opens the scan screen with these values as extras. Company and shelf choices come
 * from lists held by SpConfig. They are made in single-choice dialogs that write the selection
 * straight back into the bound views, so the views themselves hold the form state. setBinding must
 * run before initData, because every listener reads and writes the binding. When the scan screen
 * returns success under request code 1000, the start code is cleared and the inbound list screen
 * is opened.
 */
package com.ixvoro.android.twinkle.ui.inbound;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.route.Postcard;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.InBoundBinding;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;

import java.util.List;

public class InBoundActivity extends AppCompatActivity implements ActivityView {
    private InBoundBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "快件入库";
    }

    @Override
    public int getLayoutId() {
        return R.layout.in_bound;
    }

    /**
     * No presenter or disposables back this screen; all behaviour lives in the listeners attached
     * in initData.
     */
    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (InBoundBinding) binding;
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 matches the one the scan button passes to navigateForResult; any other
        // code or a cancelled result leaves the form untouched. Only the start code is cleared, so
        // the chosen company and shelf carry over to the next scan.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            binding.etStartCode.setText("");
            BestRoute.build("/inbound/InBoundListActivity").navigate();
        }
    }

    @Override
    public void initData() {
        StringUtils.markRequired(binding.tvExpressLabel, "快递公司");
        binding.rlExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> names = SpConfig.getInstance().getExpressNameList();
                if (names != null && !names.isEmpty()) {
                    // The preselected index is the position of the currently shown name in the
                    // list, so it is -1 before the first choice or when the shown text is not in
                    // the list.
                    new SingleChoiceDialog(InBoundActivity.this)
                            .setTitle("请选择快递公司")
                            .setSelectedIndex(names.indexOf(binding.tvExpress.getText()))
                            .setItems(names, new SingleChoiceDialog.OnChoiceListener() {
                                @Override
                                public void onSelect(String name) {
                                    // The logo is found in two steps: SpConfig maps the chosen
                                    // name to its company code, then LogisticsCodes maps that code
                                    // to an icon resource.
                                    binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(name)));
                                    binding.tvExpress.setText(name);
                                }
                            })
                            .setShowIcon(true)
                            .show();
                } else {
                    ToastUtils.showShort("没有同步的快递信息");
                }
            }
        });
        // The shelf text view is both the trigger and the display, and a shelf is optional: the
        // scan button sends it only when the field is not empty.
        binding.tvShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> shelves = SpConfig.getInstance().getShelfList();
                if (shelves != null && !shelves.isEmpty()) {
                    new SingleChoiceDialog(InBoundActivity.this)
                            .setTitle("请选择货架")
                            .setSelectedIndex(shelves.indexOf(binding.tvShelf.getText()))
                            .setItems(shelves, new SingleChoiceDialog.OnChoiceListener() {
                                @Override
                                public void onSelect(String shelf) {
                                    binding.tvShelf.setText(shelf);
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showShort("没有同步的货架信息");
                }
            }
        });
        binding.etStartCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // The start code may not begin with a zero: drop a leading "0"
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Calling setText from inside onTextChanged fires this watcher again, so each pass
                // removes one leading zero until none is left: 007 becomes 07, then 7, and a lone
                // 0 becomes empty.
                if (charSequence.length() > 0) {
                    if (charSequence.length() == 1 && TextUtils.equals("0", charSequence)) {
                        binding.etStartCode.setText("");
                    } else if (TextUtils.equals("0", charSequence.subSequence(0, 1))) {
                        charSequence = charSequence.subSequence(1, charSequence.length());
                        binding.etStartCode.setText(charSequence);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        binding.btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtil.isFastClick reports a fast click, the tap is ignored.
                if (!CommonUtil.isFastClick()) {
                    if (TextUtils.isEmpty(binding.tvExpress.getText())) {
                        ToastUtils.showShort("请选择快递公司");
                    } else {
                        AnalyticsTracker.logButtonClick("快件入库", "扫描录入单号");
                        // The scan screen always receives type 0 and the company name. Shelf and
                        // start code are added only when their fields are not empty, so start code
                        // 12 is sent as int 12 and an empty field sends no code extra.
                        Postcard postcard = BestRoute.build("/scan/BScanActivity");
                        postcard.withInt("type", 0);
                        postcard.withString("express", binding.tvExpress.getText().toString());
                        if (!TextUtils.isEmpty(binding.tvShelf.getText())) {
                            postcard.withString("shelf", binding.tvShelf.getText().toString());
                        }
                        if (!TextUtils.isEmpty(binding.etStartCode.getText())) {
                            postcard.withInt("code", Integer.parseInt(binding.etStartCode.getText().toString()));
                        }
                        // onActivityResult checks for this request code, 1000.
                        postcard.navigateForResult(InBoundActivity.this, 1000);
                    }
                }
            }
        });
    }
}
