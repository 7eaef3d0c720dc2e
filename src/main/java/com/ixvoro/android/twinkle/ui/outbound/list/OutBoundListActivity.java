/*
 * Shows the parcels that match the pickup code or phone number passed in the Intent extras, lets
 * the user select some, and submits them for outbound pickup. The presenter answers through
 * showPickupList, showLoadError and showPickupResult. selectedCount is shared by the select-all
 * button, per-item taps and result handling, and must equal the number of adapter items whose
 * isSelect is true. Rows that succeed are removed from the list; once it is empty, the screen
 * posts a refresh event and finishes with RESULT_OK.
 */
package com.ixvoro.android.twinkle.ui.outbound.list;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.EmptySadViewBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundListBinding;
import com.ixvoro.android.twinkle.databinding.OutBoundListItemBinding;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.PickupListReqModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.model.response.PickupListResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutBoundListActivity extends AppCompatActivity implements ActivityView, OutBoundListContract.View {

    private OutBoundListBinding binding;
    private OutBoundListPresenter presenter;
    /**
     * Must equal the number of items with isSelect set: it is raised or lowered by a tap, set to
     * the list size or to 0 by select-all, and decremented for each selected row removed after a
     * successful pickup.
     */
    private int selectedCount = 0; //选中的条目数

    @Override
    public String getPageTitle() {
        return "出库列表";
    }

    @Override
    public int getLayoutId() {
        return R.layout.out_bound_list;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (OutBoundListBinding) binding;
    }

    @Override
    public void initView() {
        // initData uses this presenter, so initView has to run before initData.
        presenter = new OutBoundListPresenter(this);
    }

    @Override
    public void initData() {
        // The adapter is attached before the request starts, so an answer that arrives quickly
        // already has a list to fill.
        initRecyclerView();
        loadPickupList();
        binding.btnChooseAll.setOnClickListener(v -> {
            // adapter.items holds plain Objects, so the list is cast through a raw List to reach
            // the pickup models.
            for (PickupListResModel item : (List<PickupListResModel>) (List) adapter.items) {
                // The label is only changed after the loop, so every item gets the same value: all
                // true when it reads 全选, all false otherwise.
                if (TextUtils.equals("全选", binding.btnChooseAll.getText())) {
                    item.isSelect = true;
                } else {
                    item.isSelect = false;
                }
            }
            if (TextUtils.equals("全选", binding.btnChooseAll.getText())) {
                binding.btnChooseAll.setText("取消全选");
                // Everything is now selected, so the count becomes the full size, e.g. 5 rows
                // gives 5.
                selectedCount = adapter.items.size();
            } else {
                binding.btnChooseAll.setText("全选");
                selectedCount = 0;
            }
            updateConfirmButton();
            adapter.notifyDataSetChanged();
        });
        binding.btnFinish.setOnClickListener(v -> {
            // 重新输入 is shown only after an empty list or a load error; in that state the button
            // returns to the input screen with RESULT_OK instead of submitting.
            if (binding.btnFinish.getText().toString().trim().equals("重新输入")) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            if (selectedCount == 0) {
                ToastUtils.showShort("请至少选择一项");
                return;
            }
            AnalyticsTracker.logButtonClick("出库列表", "确定出库");
            List<PickupGoodsReqModel> params = new ArrayList<>();
            // Builds one request for each selected row, each carrying the pickup type and data
            // read from the Intent; 3 selected rows out of 5 give 3 requests.
            for (PickupListResModel item : (List<PickupListResModel>) (List) adapter.items) {
                if (item.isSelect) {
                    PickupGoodsReqModel reqModel = new PickupGoodsReqModel();
                    reqModel.billCode = item.billCode;
                    reqModel.expressCompanyCode = item.expressCompanyCode;
                    reqModel.pickupType = pickupState;
                    reqModel.pickupData = pickupNumber;
                    params.add(reqModel);
                }
            }
            presenter.submitPickupGoods(params);
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    // Pickup data
    private String pickupState;
    private String pickupNumber;

    private void loadPickupList() {
        // These extras are read again on every pull-to-refresh; if either one is missing, no
        // request is sent.
        pickupNumber = getIntent().getStringExtra("numberKey");
        pickupState = getIntent().getStringExtra("stateKey");
        if (pickupNumber == null || pickupState == null) {
            return;
        }
        PickupListReqModel reqModel = new PickupListReqModel();
        reqModel.pickupData = pickupNumber;
        reqModel.pickupType = pickupState;
        presenter.loadPickupList(reqModel);
    }

    /**
     * Created as a field initializer. Inside the item callbacks, the parameter named binding hides
     * the activity's field, so the screen binding is reached through OutBoundListActivity.this.
     */
    private BindingAdapter<OutBoundListItemBinding> adapter =
        new BindingAdapter<OutBoundListItemBinding>(R.layout.out_bound_list_item) {
            @Override
            public void onItemClick(OutBoundListItemBinding binding, int position) {
                toggleSelection(binding, position);
            }

            @Override
            public void onBindItem(OutBoundListItemBinding binding, int position) {
                bindItem(binding, position);
            }

            public void bindItem(OutBoundListItemBinding binding, int position) {
                PickupListResModel item = (PickupListResModel) adapter.getItem(position);
                binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(item.expressCompanyCode));
                // Shows the express company name from SpConfig, two spaces, then the bill code.
                binding.tvBillInfo.setText(SpConfig.getInstance().getExpressName(item.expressCompanyCode) + "  " + item.billCode);
                binding.tvStatus.setText(LogisticsCodes.getStatusText(item.goodsStatusCode));
                binding.tvReceiverName.setText(TextUtils.isEmpty(item.receiverName) ? "" : item.receiverName);
                binding.tvReceiverPhone.setText(TextUtils.isEmpty(item.receiverPhone) ? "" : item.receiverPhone);
                binding.tvShelf.setText(TextUtils.isEmpty(item.goodsNumber) ? "" : item.goodsNumber);
                // Applied on every bind because row views are reused, so a reused card must not
                // keep the previous row's selection.
                if (item.isSelect) {
                    binding.cardView.setSelected(true);
                } else {
                    binding.cardView.setSelected(false);
                }
            }

            public void toggleSelection(OutBoundListItemBinding binding, int position) {
                PickupListResModel item = (PickupListResModel) adapter.getItem(position);
                // The flag, the card state and the count change together, keeping selectedCount in
                // step with the items.
                if (!item.isSelect) {
                    item.isSelect = true;
                    binding.cardView.setSelected(true);
                    selectedCount++;
                } else {
                    item.isSelect = false;
                    binding.cardView.setSelected(false);
                    selectedCount--;
                }
                updateConfirmButton();
                // Keeps the select-all label in step with the selection: tapping the 4th of 4 rows
                // switches it to 取消全选, and untapping any row switches it back to 全选.
                if (selectedCount == adapter.items.size()) {
                    OutBoundListActivity.this.binding.btnChooseAll.setText("取消全选");
                } else {
                    OutBoundListActivity.this.binding.btnChooseAll.setText("全选");
                }
            }
        }.setErrorView(R.layout.empty_view_sad, b -> {
            EmptySadViewBinding binding = (EmptySadViewBinding) b;
            binding.notice.setText("提示：未找到相关快件，请输入正确的取货码或手机号");
        });

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a 9dp gap, converted to pixels for this screen.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dpToPx(this, 9.0F)));
        binding.recyclerView.setAdapter(adapter);

        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Pull-to-refresh repeats the same query with the same Intent extras.
        binding.swipeRefreshLayout.setOnRefreshListener(this::loadPickupList);
    }

    @Override
    public void showPickupList(List<PickupListResModel> list) {
        // Each view callback first stops the refresh spinner, whether the answer came from
        // pull-to-refresh or not.
        binding.swipeRefreshLayout.setRefreshing(false);
        // A null or empty answer is handled like a load failure: no select-all, and the finish
        // button changes to 重新输入.
        if (list == null || list.isEmpty()) {
            showRecordCount(0);
            binding.btnChooseAll.setVisibility(View.GONE);
            binding.btnFinish.setText("重新输入");
            adapter.setError(true);
            return;
        }
        // A fresh list starts with nothing counted and the label set to 全选.
        selectedCount = 0;
        binding.btnChooseAll.setVisibility(View.VISIBLE);
        binding.btnChooseAll.setText("全选");
        binding.btnFinish.setText("确认出库");
        showRecordCount(list.size());
        updateConfirmButton();
        // Clears the not-found row an earlier answer left, so a refresh shows the new list.
        adapter.setError(false);
        adapter.setData(false, list);
    }

    @Override
    public void showLoadError() {
        binding.swipeRefreshLayout.setRefreshing(false);
        showRecordCount(0);
        binding.btnChooseAll.setVisibility(View.GONE);
        binding.btnFinish.setText("重新输入");
        adapter.setError(true);
    }

    @Override
    public void showPickupResult(List<PickupGoodsResModel> results) {
        binding.swipeRefreshLayout.setRefreshing(false);
        int success = 0;
        int failure = 0;
        StringBuilder errorBillCodes = new StringBuilder();
        for (PickupGoodsResModel goodsResModel : results) {
            // resultCode 1 means the pickup succeeded; any other code is counted as a failure.
            if (goodsResModel.resultCode == 1) {
                success++;
                // An explicit iterator is used so rows can be removed during the loop. Only
                // selected rows with the same bill code are removed, each lowering the count: 3
                // submitted and 2 succeed leaves 1 selected.
                for (Iterator<Object> iterator = adapter.items.iterator(); iterator.hasNext(); ) {
                    PickupListResModel item = (PickupListResModel) iterator.next();
                    if (TextUtils.equals(goodsResModel.billCode, item.billCode)) {
                        if (item.isSelect) {
                            iterator.remove();
                            selectedCount--;
                        }
                    }
                }
            } else {
                failure++;
                // Each failure adds its bill code in 【】, a line break, its description and another
                // line break to the dialog text.
                errorBillCodes.append('【').append(goodsResModel.billCode).append('】').append('\n').append(goodsResModel.resultDesc).append('\n');
            }
        }
        adapter.notifyDataSetChanged();
        showRecordCount(adapter.items.size());
        updateConfirmButton();
        // An empty list means every row has been picked up. The screen shows a toast, posts
        // refreshGoodsManage, flags the home page for refresh and finishes with RESULT_OK.
        // Otherwise the remaining rows stay, and a dialog lists the success and failure counts and
        // the failed bills.
        if (adapter.items.isEmpty()) {
            ToastUtils.showShort(success + "件快件出库成功");
            org.greenrobot.eventbus.EventBus.getDefault().post("refreshGoodsManage");
            SpConfig.getInstance().setRefreshHome(true);
            setResult(RESULT_OK);
            finish();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("出库结果").setMessage(success + "件快件出库成功，" + failure + "件快件出库失败\n" + errorBillCodes.toString())
                .setPositiveButton("知道了", null).show();
            org.greenrobot.eventbus.EventBus.getDefault().post("refreshGoodsManage");
        }
    }

    private void showRecordCount(int count) {
        // The count is shown bold and red through HTML markup.
        binding.tvListCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", count)));
    }

    private void updateConfirmButton() {
        // With nothing selected the label is plain; otherwise it carries the count, e.g. 2 gives
        // 【已选 2 条】 确定出库.
        if (selectedCount == 0) {
            binding.btnFinish.setText("确定出库");
        } else {
            binding.btnFinish.setText(StringUtils.fromHtml(String.format("【已选 <b>%d</b> 条】 确定出库", selectedCount)));
        }
    }

    @Override
    public void onBackPressed() {
        // Rows still in the list mean parcels not yet picked up, so leaving asks for confirmation
        // first. Confirming calls super.onBackPressed directly, which skips this check.
        if (!adapter.items.isEmpty()) {
            new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("存在尚未出库的单号，是否返回？")
                .setPositiveButton("返回", (dialog, which) -> super.onBackPressed())
                .setNegativeButton("取消", null)
                .show();
            return;
        }
        super.onBackPressed();
    }
}
