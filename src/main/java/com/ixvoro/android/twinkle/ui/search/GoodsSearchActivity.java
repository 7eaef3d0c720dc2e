/*
 * Implements a parcel search screen. It pages results from SearchPresenter into a data-bound list
 * and lets each row be picked up, sent an SMS, rejected, or opened in a detail screen. A bill code
 * can be typed or scanned: a scan result fills the box and presses search. The index of the row
 * being acted on is kept in selectedPosition. When a pickup, a rejection, or a detail screen
 * reports back, updateGoodsStatus patches that row in place and posts a refresh event for the
 * goods management screen.
 */
package com.ixvoro.android.twinkle.ui.search;

import io.reactivex.disposables.CompositeDisposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.EmptySadViewBinding;
import com.ixvoro.android.twinkle.databinding.GoodsListItemBinding;
import com.ixvoro.android.twinkle.databinding.GoodsSearchBinding;
import com.ixvoro.android.twinkle.model.request.BillSearchReqModel;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.PickUpBillDialog;
import com.ixvoro.android.twinkle.widget.SimpleTextWatcher;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 快件搜索界面
 */
public class GoodsSearchActivity extends AppCompatActivity implements ActivityView, SearchContract.SearchViewContract {

    /**
     * The binding is set by the ActivityView host through setBinding, so it must not be used
     * before that call.
     */
    private GoodsSearchBinding binding;
    private SearchPresenter presenter;
    /**
     * The 1-based page number of the next page to request. A new search or refresh resets it to 1,
     * and showSearchResult moves it forward only while more pages remain.
     */
    private int pageIndex;
    /**
     * The query captured when a search or refresh starts. Load-more pages reuse it, so they keep
     * the original query even if the box is edited afterwards.
     */
    private String searchText;
    /**
     * Index of the row whose action is in flight, or -1 for none. It is set before a pickup,
     * rejection or detail screen starts and cleared by updateGoodsStatus.
     */
    private int selectedPosition = -1;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "快件搜索";
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_search;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (GoodsSearchBinding) binding;
    }

    @Override
    public void initView() {
        // The presenter is created here, so every handler wired in initData can rely on it being
        // present.
        presenter = new SearchPresenter(this);
    }

    @Override
    public void initData() {
        initList();
        // A new search clears the list and shows a count of 0 before asking for page 1. Stale rows
        // and totals therefore vanish even if the request then fails.
        binding.btnSearch.setOnClickListener(view -> {
            AnalyticsTracker.logButtonClick("快件搜索", "搜索");
            pageIndex = 1;
            searchText = binding.etSearchGoods.getText().toString();
            adapter.setData(false, null);
            binding.tvSearchCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", 0)));
            searchBills();
        });
        // Clearing the box sets empty text, which fires the watcher below and hides this clear
        // icon again.
        binding.ivClear.setOnClickListener(view -> binding.etSearchGoods.setText(""));
        binding.etSearchGoods.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(CharSequence s) {
                if (s.length() == 0) {
                    binding.ivClear.setVisibility(View.GONE);
                } else {
                    binding.ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the scanner with type 2 and request code 1000. The scanned text comes back through
        // onActivityResult, which fills the box and triggers a search.
        binding.tvScan.setOnClickListener(view -> {
            if (CommonUtil.isFastClick()) return;
            BestRoute.build("/scan/BScanActivity").withInt("type", 2).navigation(GoodsSearchActivity.this, 1000);
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    private void initList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dpToPx(this, 9.0F)));
        binding.recyclerView.setAdapter(adapter);
        // Reaching the list end requests the next page using the saved searchText and the current
        // pageIndex.
        binding.recyclerView.setOnLoadMoreListener(() -> searchBills());
        // 设置刷新颜色
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // 设置刷新监听
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh repeats exactly the reset-and-search steps of the search button.
            pageIndex = 1;
            searchText = binding.etSearchGoods.getText().toString();
            adapter.setData(false, null);
            binding.tvSearchCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", 0)));
            searchBills();
        });
    }

    /**
     * Rows read GoodsListItemResModel items. The footer is enabled for paging, and the error view
     * shows a not-found notice when setError(true) is called.
     */
    private BindingAdapter<GoodsListItemBinding> adapter = new BindingAdapter<GoodsListItemBinding>(R.layout.goods_list_item) {

        @Override
        public void onItemClick(GoodsListItemBinding binding, int position) {
            openDetail(binding, position);
        }

        @Override
        public void onBindItem(GoodsListItemBinding binding, int position) {
            bindItem(binding, position);
        }

        // Each bind first makes all three actions visible and hides the picked label. This resets
        // the state a recycled row kept from an earlier item, before the status switch hides what
        // does not apply.
        public void bindItem(GoodsListItemBinding binding, int position) {
            GoodsListItemResModel model = (GoodsListItemResModel) getItem(position);
            String billCode = model.billCode;
            String expressCompanyCode = model.expressCompanyCode;
            binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(expressCompanyCode));
            // The text is the company's display name from SpConfig, an ideographic space, and then
            // the bill code.
            binding.tvBill.setText(SpConfig.getInstance().getExpressName(expressCompanyCode) + "\u3000" + billCode);
            binding.tvStatus.setText(LogisticsCodes.getStatusText(model.goodsStatusCode));
            binding.tvReceiverName.setText("收件人：" + (TextUtils.isEmpty(model.receiverName) ? "" : model.receiverName));
            binding.tvReceiverPhone.setText("收件人手机号：" + (TextUtils.isEmpty(model.receiverPhone) ? "" : model.receiverPhone));
            binding.tvGoodsNumber.setText(model.goodsNumber);
            binding.btnPickup.setVisibility(View.VISIBLE);
            binding.tvSendSMS.setVisibility(View.VISIBLE);
            binding.tvReject.setVisibility(View.VISIBLE);
            binding.tvPicked.setVisibility(View.GONE);
            // Status "20" and "40" hide all three actions, and "40" also shows the picked label.
            // Status "60", which showRejectResult sets after a rejection, keeps only the pickup
            // button and relabels it. An empty or any other code leaves all actions visible.
            if (!TextUtils.isEmpty(model.goodsStatusCode)) {
                switch (model.goodsStatusCode) {
                    case "20":
                        binding.btnPickup.setVisibility(View.GONE);
                        binding.tvSendSMS.setVisibility(View.GONE);
                        binding.tvReject.setVisibility(View.GONE);
                        break;
                    case "40":
                        binding.btnPickup.setVisibility(View.GONE);
                        binding.tvSendSMS.setVisibility(View.GONE);
                        binding.tvReject.setVisibility(View.GONE);
                        binding.tvPicked.setVisibility(View.VISIBLE);
                        break;
                    case "60":
                        binding.btnPickup.setText("再次取货");
                        binding.tvSendSMS.setVisibility(View.GONE);
                        binding.tvReject.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
            // The listeners capture this row's position and codes. They record selectedPosition,
            // so that the result callback can patch this exact row.
            binding.btnPickup.setOnClickListener(view -> {
                selectedPosition = position;
                showPickupDialog(billCode, expressCompanyCode);
            });
            binding.tvSendSMS.setOnClickListener(view -> {
                SendSmsReqModel request = new SendSmsReqModel();
                request.billCode = billCode;
                request.expressCompanyCode = expressCompanyCode;
                presenter.sendSms(request);
            });
            binding.tvReject.setOnClickListener(view -> {
                selectedPosition = position;
                // A rejection needs a reason chosen from the list synced into SpConfig. If that
                // list is missing or empty, only a toast is shown and no request is sent.
                List rejectList = SpConfig.getInstance().getRejectReasonList();
                if (rejectList != null && !rejectList.isEmpty()) {
                    SingleChoiceDialog dialog = new SingleChoiceDialog(GoodsSearchActivity.this);
                    dialog.setTitle("请选择用户拒收原因")
                            .setSelectMode(1)
                            .setItems(rejectList, dataValue -> {
                                RejectGoodsReqModel request = new RejectGoodsReqModel();
                                request.billCode = billCode;
                                request.expressCompanyCode = expressCompanyCode;
                                request.rejectReason = dataValue;
                                presenter.rejectGoods(request);
                            }).show();
                } else {
                    ToastUtils.showShort("没有同步的拒收信息");
                }
            });
        }

        // Opens the detail screen with request code 4001. When it returns RESULT_OK,
        // onActivityResult applies the returned status and edits to the remembered row.
        public void openDetail(GoodsListItemBinding binding, int position) {
            selectedPosition = position;
            GoodsListItemResModel model = (GoodsListItemResModel) getItem(position);
            BestRoute.build("/manage/GoodsDetailActivity")
                    .withString("billCode", model.billCode)
                    .withString("expressCode", model.expressCompanyCode)
                    .navigation(GoodsSearchActivity.this, 4001);
        }
    }.setFooterEnabled(true).setErrorView(R.layout.empty_view_sad, binder -> {
        EmptySadViewBinding searchEmptyViewBinding = (EmptySadViewBinding) binder;
        searchEmptyViewBinding.notice.setText("没找到符合条件的快件");
    });

    /**
     * 查询快件
     */
    private void searchBills() {
        // The emptiness check reads the box as it is now, trimmed, while the request uses the
        // saved searchText. On empty input, the refresh spinner is stopped and nothing is sent.
        if (TextUtils.isEmpty(binding.etSearchGoods.getText().toString().trim())) {
            ToastUtils.showShort("搜索内容不能为空");
            binding.swipeRefreshLayout.setRefreshing(false);
        } else {
            binding.swipeRefreshLayout.setRefreshing(true);
            // Clears any earlier error state so that the error view does not cover the results
            // being loaded.
            adapter.setError(false);
            BillSearchReqModel model = new BillSearchReqModel();
            model.queryInfo = searchText;
            model.currentPage = pageIndex;
            // Results come 10 to a page, and showSearchResult relies on this paging.
            model.pageSize = 10;
            presenter.searchGoods(model);
            CommonUtil.hideKeyboard(getWindow().getDecorView());
        }
    }

    /**
     * 展示出库弹窗
     */
    private void showPickupDialog(String billCode, String expressCompanyCode) {
        // The dialog returns the chosen pickup type and data. These are wrapped with this bill
        // into a one-item list, because the presenter's pickup call takes a list.
        PickUpBillDialog dialog = new PickUpBillDialog(this, (pickupType, pickupData) -> {
            List<PickupGoodsReqModel> models = new ArrayList<>();
            PickupGoodsReqModel requestModel = new PickupGoodsReqModel();
            requestModel.billCode = billCode;
            requestModel.expressCompanyCode = expressCompanyCode;
            requestModel.pickupType = pickupType;
            requestModel.pickupData = pickupData;
            models.add(requestModel);
            //进行单个出库操作
            presenter.pickupGoods(models);
        });
        dialog.show();
    }

    @Override
    public void showSearchResult(GoodsListResModel model) {
        binding.tvSearchCount.setVisibility(View.VISIBLE);
        binding.tvSearchCount.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", model.records)));
        binding.swipeRefreshLayout.setRefreshing(false);
        // model.total is compared against pageIndex as a page count. For example, with total 3:
        // page 1 calls setData(true, …) and pageIndex becomes 2, page 2 appends with true, and
        // page 3 appends with false and leaves pageIndex at 3.
        if (pageIndex >= model.total) {
            if (pageIndex == 1) {
                adapter.setData(false, model.rows);
                binding.recyclerView.scrollToPosition(0);
            } else {
                adapter.addData(false, model.rows);
            }
        } else {
            if (pageIndex == 1) {
                adapter.setData(true, model.rows);
                binding.recyclerView.scrollToPosition(0);
            } else {
                adapter.addData(true, model.rows);
            }
            pageIndex++;
        }
    }

    @Override
    public void showLoadFailed() {
        // On failure, the adapter shows its error view, the record count is hidden, and the
        // spinner stops.
        adapter.setError(true);
        binding.tvSearchCount.setVisibility(View.GONE);
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showRejectResult(BillStatusResModel model) {
        if (model.resultCode == 1) {
            ToastUtils.showShort("快件拒收成功");
            // A successful rejection sets the row to "60". Passing null skips the field-copy
            // branch of updateGoodsStatus.
            updateGoodsStatus("60", null);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("快件拒收结果")
                    .setMessage("单号【" + model.billCode + "】拒收失败\n" + model.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    @Override
    public void showPickupResult(PickupGoodsResModel model) {
        if (model.resultCode == 1) {
            ToastUtils.showShort("单号【" + model.billCode + "】取货成功");
            // A successful pickup sets the row to "40", which hides its actions and shows the
            // picked label on the next bind.
            updateGoodsStatus("40", null);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("取货结果")
                    .setMessage("单号【" + model.billCode + "】取货失败\n" + model.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    @Override
    public void showSendSmsResult(BillStatusResModel model) {
        if (model.resultCode == 1) {
            ToastUtils.showShort("短信发送成功");
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("短信发送结果")
                    .setMessage("单号【" + model.billCode + "】短信发送失败\n" + model.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4001 is the detail screen. It returns the new status code and the saved
        // request as JSON, which is parsed back into a StoreGoodsReqModel.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK)
            updateGoodsStatus(data.getStringExtra("goodsType"), JsonUtil.fromJson(data.getStringExtra("request"), StoreGoodsReqModel.class));
        // Request code 1000 is the scanner. A non-empty result is put in the box, the cursor is
        // moved to its end, and a search is started by clicking the button in code.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("result"))) {
            binding.etSearchGoods.setText(data.getStringExtra("result"));
            binding.etSearchGoods.setSelection(data.getStringExtra("result").length());
            binding.btnSearch.performClick();
        }
    }

    /**
     * Patches only the remembered row, and nothing happens when selectedPosition is -1. A changed
     * status is written on its own. With an unchanged status of "30" or "50" and a request
     * present, the receiver name, phone and goods number are copied when any of them differs from
     * the request's value, with empty request values compared as null.
     */
    private void updateGoodsStatus(String goodsType, StoreGoodsReqModel request) {
        if (selectedPosition != -1) {
            if (!TextUtils.equals(goodsType, ((GoodsListItemResModel) adapter.getItem(selectedPosition)).goodsStatusCode)) {
                ((GoodsListItemResModel) adapter.getItem(selectedPosition)).goodsStatusCode = goodsType;
                adapter.notifyItemChanged(selectedPosition);
            } else if (request != null
                    && (TextUtils.equals(goodsType, "30") || TextUtils.equals(goodsType, "50"))
                    && (!TextUtils.equals(((GoodsListItemResModel) adapter.getItem(selectedPosition)).receiverName, StringUtils.emptyToNull(request.receiverName))
                    || !TextUtils.equals(((GoodsListItemResModel) adapter.getItem(selectedPosition)).receiverPhone, StringUtils.emptyToNull(request.receiverPhone))
                    || !TextUtils.equals(((GoodsListItemResModel) adapter.getItem(selectedPosition)).goodsNumber, StringUtils.emptyToNull(request.goodsNumber)))) {
                ((GoodsListItemResModel) adapter.getItem(selectedPosition)).receiverName = request.receiverName;
                ((GoodsListItemResModel) adapter.getItem(selectedPosition)).receiverPhone = request.receiverPhone;
                ((GoodsListItemResModel) adapter.getItem(selectedPosition)).goodsNumber = request.goodsNumber;
                adapter.notifyItemChanged(selectedPosition);
            }
            // The selection is cleared, and the refresh event is posted whenever a row was
            // selected, even if neither branch changed it.
            selectedPosition = -1;
            EventBus.getDefault().post("refreshGoodsManage");
        }
    }
}
