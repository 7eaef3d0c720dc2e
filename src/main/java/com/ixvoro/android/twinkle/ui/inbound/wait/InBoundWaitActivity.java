/*
 * Screen that lists stored goods records loaded by the presenter and lets the user filter them by
 * text, delete every listed record, open one record's detail page, or resend all listed records as
 * store requests. initView has to run before initData, because it creates the presenter that every
 * listener and the first loadGoods call use. The presenter reports back through showGoods,
 * showStoreResult and showError. The resend button stays unclickable while an upload runs and
 * becomes clickable again on an error or when the result dialog is dismissed.
 */
package com.ixvoro.android.twinkle.ui.inbound.wait;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.InBoundWaitBinding;
import com.ixvoro.android.twinkle.databinding.InBoundWaitListItemBinding;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.SimpleTextWatcher;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InBoundWaitActivity extends AppCompatActivity implements ActivityView, InBoundWaitContract.View {
    private InBoundWaitContract.Presenter presenter;
    /**
     * Typed view binding for this layout, stored by setBinding and read by initData and the
     * callbacks.
     */
    private InBoundWaitBinding binding;
    /**
     * Created once by getAdapter during initData; every listener reads its items, so none of them
     * may fire before initData has run.
     */
    private BindingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "待传列表";
    }

    @Override
    public int getLayoutId() {
        return R.layout.in_bound_wait;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        // The cast throws ClassCastException if a binding for any other layout is passed in.
        this.binding = (InBoundWaitBinding) binding;
    }

    @Override
    public void initView() {
        // The presenter is created here and not in onCreate, so anything that touches it must come
        // after initView.
        presenter = new InBoundWaitPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3001 is the request code openDetail passes when it opens the detail page; an OK result
        // from there reloads the list so it shows any change made on that page.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            presenter.loadGoods();
        }
    }

    @Override
    public void initData() {
        CommonUtil.hideKeyboard(getWindow().getDecorView());
        // Shows zero until the first showGoods call replaces it with the real size.
        updateCount(0);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is one density-independent pixel, converted to pixels for this screen.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dpToPx(this, 1.0F)));
        binding.recyclerView.setAdapter(getAdapter());

        binding.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(InBoundWaitActivity.this)
                        .setTitle("提示")
                        .setMessage("是否确认删除列表所有单号？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.logButtonClick("待传列表", "清空数据");
                                // Passes the rows currently shown, so while a search filter is
                                // active only the filtered rows are deleted, not the whole stored
                                // list.
                                presenter.deleteGoods((List) adapter.items);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        binding.btnReInBound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that follows the previous one too quickly, so a double tap cannot
                // start two uploads.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (adapter.items.isEmpty()) {
                    ToastUtils.showShort("没有数据，无法上传");
                    return;
                }
                AnalyticsTracker.logButtonClick("待传列表", "重新入库");

                List<StoreGoodsReqModel> modelList = new ArrayList<>();
                // Only the rows currently shown (possibly filtered by the search box) are turned
                // into requests.
                for (Goods item : (List<Goods>) (List) adapter.items) {
                    StoreGoodsReqModel model = new StoreGoodsReqModel();
                    model.billCode = item.billCode;
                    // The record stores the company name, so it is mapped back to a code here; the
                    // presenter maps the code back to a name to find the record again.
                    model.expressCompanyCode = SpConfig.getInstance().getExpressCode(item.expressCompanyName);
                    model.receiverName = item.receiverName;
                    model.receiverPhone = item.receiverPhone;

                    // 货号由货架号和自定义码组成，两者都有时以“-”连接
                    if (!TextUtils.isEmpty(item.shelfNumber) && !TextUtils.isEmpty(item.customCode)) {
                        // For example, shelf "A3" and code "7" give "A3-7"; if both are empty,
                        // goodsNumber is left unset.
                        model.goodsNumber = item.shelfNumber + "-" + item.customCode;
                    } else {
                        if (TextUtils.isEmpty(item.shelfNumber) && !TextUtils.isEmpty(item.customCode)) {
                            model.goodsNumber = item.customCode;
                        }
                        if (!TextUtils.isEmpty(item.shelfNumber) && TextUtils.isEmpty(item.customCode)) {
                            model.goodsNumber = item.shelfNumber;
                        }
                    }
                    modelList.add(model);
                }

                // Blocks a second upload until showStoreResult's dialog is dismissed or showError
                // runs.
                binding.btnReInBound.setClickable(false);
                presenter.uploadGoods(modelList);
            }
        });

        binding.ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which hides this icon and reloads
                // the full list.
                binding.etSearch.setText("");
            }
        });

        binding.etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(CharSequence s) {
                // Empty text restores the full list; any other text replaces it with the search
                // result for that text.
                if (s.length() == 0) {
                    binding.ivClear.setVisibility(View.GONE);
                    presenter.loadGoods();
                } else {
                    binding.ivClear.setVisibility(View.VISIBLE);
                    presenter.searchGoods(s.toString());
                }
            }
        });

        // First load; it runs after the adapter is attached, so showGoods has an adapter to fill.
        presenter.loadGoods();
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public void showGoods(List<Goods> list) {
        adapter.setData(false, list);
        // The count is taken from the adapter after setData, so it matches the rows on screen.
        updateCount(adapter.items.size());
    }

    @Override
    public void showStoreResult(int successCount, int failCount) {
        StringBuilder message = new StringBuilder();
        // For example, 48 successes and 2 failures give "48条单号入库成功, 2条单号入库失败"; the failure part is
        // left out when failCount is zero.
        message.append(successCount + "条单号入库成功");

        if (failCount != 0) {
            message.append(", " + failCount + "条单号入库失败");
        }
        // The dialog cannot be cancelled, so the resend button is re-enabled only through its
        // positive button.
        new AlertDialog.Builder(this)
                .setTitle("入库结果")
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        binding.btnReInBound.setClickable(true);
                    }
                })
                .show();
        // Reloads right away: successful records were deleted and failed ones now carry an error
        // message, so the list shows only what is still waiting.
        presenter.loadGoods();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShort(message);
        adapter.setError(true);
        // Re-enables resending so the user can try again after a failed load or upload.
        binding.btnReInBound.setClickable(true);
    }

    /**
     * Builds the adapter on first call and returns the same instance afterwards.
     */
    private BindingAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BindingAdapter(R.layout.in_bound_wait_list_item) {
                @Override
                public void onItemClick(ViewDataBinding binding, int position) {
                    openDetail((InBoundWaitListItemBinding) binding, position);
                }

                @Override
                public void onBindItem(ViewDataBinding binding, int position) {
                    bindGoods((InBoundWaitListItemBinding) binding, position);
                }

                public void bindGoods(InBoundWaitListItemBinding itemBinding, int position) {
                    // Reads from the outer adapter field, which refers to this same adapter
                    // because the field is assigned before any row is bound.
                    Goods item = (Goods) adapter.getItem(position);
                    itemBinding.tvBillCode.setText(item.billCode);
                    // The error message is the one written by a failed upload, so each row shows
                    // why it is still waiting.
                    itemBinding.tvErrorMsg.setText(item.errorMsg);
                }

                @Override
                public void onRetry() {
                    // The adapter's retry action repeats the full load, not the last search.
                    presenter.loadGoods();
                }

                public void openDetail(InBoundWaitListItemBinding itemBinding, int position) {
                    Goods item = (Goods) getItem(position);
                    // The record is handed to the detail page as JSON under "data"; request code
                    // 3001 is what onActivityResult checks.
                    BestRoute.build("/inbound/InBoundDetailActivity")
                            .withString("data", JsonUtil.toJson(item))
                            .navigation(InBoundWaitActivity.this, 3001);
                }
            };
        }

        return adapter;
    }

    private void updateCount(int total) {
        // For example, 12 gives "共 12 条记录" with the 12 in bold red, after the HTML is converted to
        // styled text.
        binding.tvCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", total)));
    }
}
