/*
 * Shows the locally pending inbound goods in a list and lets the user add or edit bill codes, fill
 * in receivers from the server, and upload the whole list. initView creates the presenter and
 * initData wires the RecyclerView and the click handlers, then asks the presenter to load goods,
 * so initView must run first. The add and edit screens are both opened with request code 2001, and
 * a matching OK result reloads the list. The adapter's items, read as Goods, are the single source
 * for counting, validation and building request models.
 */
package com.ixvoro.android.twinkle.ui.inbound.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.route.Postcard;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.InBoundListBinding;
import com.ixvoro.android.twinkle.databinding.InBoundListItemBinding;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InBoundListActivity extends AppCompatActivity implements ActivityView, InBoundContract.View {

    /**
     * Created lazily by getAdapter during initData; onBackPressed and the click handlers read its
     * items, so they assume initData has already run.
     */
    protected BindingAdapter adapter;

    private InBoundListBinding binding;

    private InBoundContract.Presenter presenter;

    /**
     * Turned on by the first submit tap and never turned off, so from then on bindGoods colours
     * every row that lacks a receiver phone.
     */
    private boolean needValidatePhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "入库列表";
    }

    @Override
    public int getLayoutId() {
        return R.layout.in_bound_list;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (InBoundListBinding) binding;
    }

    @Override
    public void initView() {
        // The presenter must exist before initData, which ends by calling loadGoods.
        presenter = new InBoundListPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Opens the screen for goods waiting to be uploaded; every other item falls through to
            // the default handling.
            case R.id.menu_action_records:
                AnalyticsTracker.logButtonClick("入库列表", "待传列表");
                BestRoute.build("/inbound/InBoundWaitActivity").navigate();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2001, shared by the add and edit launches, together with RESULT_OK
        // triggers a reload; a cancelled edit leaves the list as it is.
        if (requestCode != 2001 || resultCode != RESULT_OK) return;
        presenter.loadGoods();
    }

    @Override
    public void onBackPressed() {
        // With rows still unstored the user must confirm; confirming calls rollback on the main
        // screen route instead of the default back handling.
        if (!adapter.items.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("列表数据未入库，是否确认退出？")
                    .setPositiveButton("确定", (dialog, which) -> BestRoute.build("/main/MainActivity").rollback())
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        // Shows zero until showGoods reports the real count.
        updateRecordCount(0);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dpToPx(this, 3.0F)));
        // getAdapter also assigns the adapter field, which every handler below depends on.
        binding.recyclerView.setAdapter(getAdapter());

        binding.tvReceiverInfo.setOnClickListener(v -> {
            // Nothing is requested for an empty list; otherwise each row yields one request model
            // with its bill code and the express company code looked up from the stored company
            // name.
            if (adapter.items.isEmpty()) {
                return;
            }
            List<BillReceiverReqModel> billReceiverReqModelList = new ArrayList<>();
            for (Goods goods : (List<Goods>) (List) adapter.items) {
                BillReceiverReqModel billReceiverReqModel = new BillReceiverReqModel();
                billReceiverReqModel.billCode = goods.billCode;
                billReceiverReqModel.expressCompanyCode = SpConfig.getInstance().getExpressCode(goods.expressCompanyName);

                billReceiverReqModelList.add(billReceiverReqModel);
            }
            presenter.fetchReceivers(billReceiverReqModelList);
        });

        binding.llAdd.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("入库列表", "添加新单号");
            Postcard postcard = BestRoute.build("/inbound/InBoundEditActivity");
            // A new entry is prefilled from the first row: the same shelf and the next custom
            // code, e.g. customCode "12" becomes 13. customCode is parsed as an int, so when
            // non-empty it must hold only digits.
            if (!adapter.items.isEmpty()) {
                Goods goods = (Goods) adapter.getItem(0);
                if (!TextUtils.isEmpty(goods.shelfNumber)) {
                    postcard.withString("shelf", goods.shelfNumber);
                }
                if (!TextUtils.isEmpty(goods.customCode)) {
                    postcard.withInt("code", Integer.parseInt(goods.customCode) + 1);
                }
            }
            // type 0 is used here for adding, while openGoods passes type 1 together with the
            // row's JSON.
            postcard
                    .withInt("type", 0)
                    .withBoolean("open_for_result", true)
                    .navigateForResult(this, 2001);
        });

        binding.btnSubmit.setOnClickListener(v -> {
            // Set before validation so that the refresh below colours the rows missing a phone.
            needValidatePhone = true;

            if (adapter.items.isEmpty()) {
                ToastUtils.showShort("请添加单号后上传");
            } else {
                // Counts rows without a receiver phone and keeps the bill code of the first one,
                // e.g. three such rows give a toast naming the first bill code plus a count of 3.
                int validateCount = 0;
                String firstErrorBillCode = "";
                for (Goods goods : (List<Goods>) (List) adapter.items) {
                    if (TextUtils.isEmpty(goods.receiverPhone)) {
                        firstErrorBillCode = validateCount == 0 ? goods.billCode : firstErrorBillCode;
                        validateCount ++;
                    }
                }
                if (validateCount > 0) {
                    if (validateCount == 1) {
                        ToastUtils.showShort("请填写单号【" + firstErrorBillCode + "】的收件人手机号");
                    } else {
                        ToastUtils.showShort("请填写单号【" + firstErrorBillCode + "】等 " + validateCount + " 条单号的收件人手机号");
                    }
                    // Rebinds all rows so the validation flag, now set, marks the missing ones.
                    adapter.notifyDataSetChanged();
                } else {
                    List<StoreGoodsReqModel> storeGoodsReqModelList = new ArrayList<>();
                    for (Goods goods : (List<Goods>) (List) adapter.items) {
                        StoreGoodsReqModel storeGoodsReqModel = new StoreGoodsReqModel();
                        storeGoodsReqModel.billCode = goods.billCode;
                        storeGoodsReqModel.expressCompanyCode = SpConfig.getInstance().getExpressCode(goods.expressCompanyName);
                        storeGoodsReqModel.receiverName = goods.receiverName;
                        storeGoodsReqModel.receiverPhone = goods.receiverPhone;
                        // goodsNumber joins shelf and custom code with a dash, e.g. shelf A3 and
                        // code 12 give A3-12; with only one present it is that one, and with
                        // neither it stays unset. bindGoods follows the same rule for display.
                        if (!TextUtils.isEmpty(goods.shelfNumber) && !TextUtils.isEmpty(goods.customCode)) {
                            storeGoodsReqModel.goodsNumber = goods.shelfNumber + "-" + goods.customCode;
                        } else {
                            if (TextUtils.isEmpty(goods.shelfNumber) && !TextUtils.isEmpty(goods.customCode)) {
                                storeGoodsReqModel.goodsNumber = goods.customCode;
                            }
                            if (!TextUtils.isEmpty(goods.shelfNumber) && TextUtils.isEmpty(goods.customCode)) {
                                storeGoodsReqModel.goodsNumber = goods.shelfNumber;
                            }
                        }
                        storeGoodsReqModelList.add(storeGoodsReqModel);
                    }
                    presenter.storeGoods(storeGoodsReqModelList);
                }
            }
        });

        // Loading comes last so that showGoods finds the adapter already attached.
        presenter.loadGoods();
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showGoods(List<Goods> goodsList) {
        // The counter follows the adapter's item count after the new data is set.
        adapter.setData(false, goodsList);
        updateRecordCount(adapter.items.size());
    }

    @Override
    public void showStoreResult(int successCount, int failCount) {
        // Reloads so that rows deleted after a successful store leave the list behind the dialog.
        presenter.loadGoods();
        StringBuilder builder = new StringBuilder();
        // E.g. 48 and 2 give a message reporting 48 successes and 2 failures, followed by a
        // question about opening the waiting list.
        builder.append(successCount + "条单号入库成功");
        if (failCount != 0) {
            builder.append(", " + failCount + "条单号入库失败, 是否前往待传列表查看？");
        }
        // Not cancelable, so the user must pick a button; each button either finishes this screen
        // or replaces it with the waiting list.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("入库结果")
                .setMessage(builder.toString())
                .setCancelable(false)
                .create();
        if (failCount == 0) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (d, which) -> finish());
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "去查看", (d, which) -> BestRoute.build("/inbound/InBoundWaitActivity").replace());
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "先不看", (d, which) -> finish());
        }
        dialog.show();
        // Two string events are posted after every store so that subscribers listening for these
        // strings can refresh.
        EventBus.getDefault().post("refreshGoodsManage");
        EventBus.getDefault().post("refreshHomeList");
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShort(msg);
        // Puts the adapter into its error state; onRetry clears it and loads again.
        adapter.setError(true);
    }

    /**
     * Builds the adapter once and caches it in the field; item binding and clicks are delegated to
     * bindGoods and openGoods.
     */
    private BindingAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BindingAdapter(R.layout.in_bound_list_item) {
                @Override
                public void onItemClick(ViewDataBinding binding, int position) {
                    openGoods((InBoundListItemBinding) binding, position);
                }

                @Override
                public void onBindItem(ViewDataBinding binding, int position) {
                    bindGoods((InBoundListItemBinding) binding, position);
                }

                public void bindGoods(InBoundListItemBinding binding, int position) {
                    Goods goods = (Goods) getItem(position);

                    // 点击上传后，未填写手机号的单号标红提示
                    if (needValidatePhone && TextUtils.isEmpty(goods.receiverPhone)) {
                        binding.tvBillCode.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        binding.tvBillCode.setTextColor(getResources().getColor(R.color.c_333333));
                    }

                    binding.tvBillCode.setText(goods.billCode);
                    binding.tvBillCode.setSelected(true);
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(goods.shelfNumber) && !TextUtils.isEmpty(goods.customCode)) {
                        builder.append(goods.shelfNumber).append('-').append(goods.customCode);
                    } else {
                        if (TextUtils.isEmpty(goods.shelfNumber) && !TextUtils.isEmpty(goods.customCode)) {
                            builder.append(goods.customCode);
                        }
                        if (!TextUtils.isEmpty(goods.shelfNumber) && TextUtils.isEmpty(goods.customCode)) {
                            builder.append(goods.shelfNumber);
                        }
                    }
                    binding.tvShelfCode.setText(builder.toString());

                    // Rows without a phone show only the hint; a row with a phone but no name
                    // shows an empty name after the label.
                    if (TextUtils.isEmpty(goods.receiverPhone)) {
                        binding.tvReceiver.setVisibility(View.GONE);
                        binding.tvReceiverPhone.setVisibility(View.GONE);
                        binding.tvNoReceiverHint.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvReceiver.setVisibility(View.VISIBLE);
                        binding.tvReceiverPhone.setVisibility(View.VISIBLE);
                        binding.tvNoReceiverHint.setVisibility(View.GONE);
                        binding.tvReceiver.setText("收件人：" + (TextUtils.isEmpty(goods.receiverName) ? "" : goods.receiverName));
                        binding.tvReceiverPhone.setText("手机号：" + goods.receiverPhone);
                    }
                }

                public void openGoods(InBoundListItemBinding binding, int position) {
                    Goods goods = (Goods) getItem(position);
                    // The whole Goods is passed as JSON with type 1; the result comes back through
                    // onActivityResult with request code 2001.
                    BestRoute.build("/inbound/InBoundEditActivity")
                            .withString("data", JsonUtil.toJson(goods))
                            .withInt("type", 1)
                            .withBoolean("open_for_result", true)
                            .navigateForResult(InBoundListActivity.this, 2001);
                }

                @Override
                public void onRetry() {
                    // Clears the error state, then reloads; a repeated failure sets it again
                    // through showError.
                    InBoundListActivity.this.adapter.setError(false);
                    InBoundListActivity.this.presenter.loadGoods();
                }
            };
        }
        return adapter;
    }

    private void updateRecordCount(int count) {
        // The count is bolded and coloured through HTML markup, e.g. 5 renders a line saying there
        // are 5 records in total.
        binding.tvCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", count)));
    }
}
