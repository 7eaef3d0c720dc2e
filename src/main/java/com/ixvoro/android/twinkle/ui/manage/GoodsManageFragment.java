/*
 * Shows the paged goods list for the goods management tab and drives the pickup, SMS and reject
 * actions on its rows. A status tab row and two sort links set statusFilter and orderBy, reset
 * currentPage to 1 and call loadGoods. loadGoods sends a GoodsListReqModel to the presenter, which
 * answers through showGoodsList or showError, while action results come back through the
 * show...Result methods. Each row action first records editingPosition, and updateGoodsStatus uses
 * it to change or remove that row in place instead of reloading. Edits from the detail screen
 * arrive as activity result 4001, and a "refreshGoodsManage" EventBus string forces a full reload
 * on the all tab.
 */
package com.ixvoro.android.twinkle.ui.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.GoodsListItemBinding;
import com.ixvoro.android.twinkle.databinding.GoodsManageBinding;
import com.ixvoro.android.twinkle.model.request.GoodsListReqModel;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.ui.base.BaseFragment;
import com.ixvoro.android.twinkle.widget.PickUpBillDialog;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快件管理fragment
 */
public class GoodsManageFragment extends BaseFragment<GoodsManageBinding> implements GoodsManageContract.View {

    /**
     * Holds the tab and sort-click subscriptions made during view setup; created in onViewCreated
     * and disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    /**
     * Created at the end of setupToolbar, after the tab subscription exists, so loadGoods skips
     * the request while it is still null.
     */
    private GoodsManageContract.Presenter presenter;

    /**
     * 1-based page to request next. It is reset to 1 whenever the filter, sort or refresh changes,
     * and advanced by showGoodsList while more pages remain.
     */
    private int currentPage;
    /**
     * Sort key sent in each request: "instorage" by default or "update", set by the two sort
     * links.
     */
    private String orderBy;
    /**
     * Status code of the selected tab: "00" for all, otherwise 30, 50, 60 or 40 in tab order.
     * loadGoods sends "00" as no filter.
     */
    private String statusFilter;
    /**
     * -1 means no row. It is set by a row click or any row action and cleared by updateGoodsStatus
     * after it changes that row.
     */
    private int editingPosition = -1; // 当前正在编辑的Item位置

    /**
     * Host activity captured in onAttach and cast to Activity or AppCompatActivity for dialogs,
     * routing and the toolbar; null after onDetach.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_manage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disposables = new CompositeDisposable();

        // Order matters: the tabs and list are wired first, and setupToolbar then sets currentPage
        // and creates the presenter. Only after that does loadGoods send the first request.
        setupStatusTabs();
        setupRecyclerView();
        setupToolbar();

        loadGoods();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so refreshGoodsManage events arrive even while
        // this tab is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items added earlier by the activity or other fragments do not remain
        // next to the search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_search:
                AnalyticsTracker.logButtonClick("快件管理", "快件搜索");
                BestRoute.build("/search/GoodsSearchActivity").start();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // selectStatusTab can change statusFilter while this fragment is hidden without
            // touching the tab row. Showing the fragment again selects the tab that matches
            // statusFilter.
            binding.tabs.getTabAt(LogisticsCodes.getStatusIndex(statusFilter)).select();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4001 is the request code onItemClick uses for the detail screen, and MainActivity
        // forwards its result here while this tab is visible. goodsType serves as the row's new
        // status code, and request carries the edited receiver data.
        if (requestCode == 4001 && resultCode == Activity.RESULT_OK) {
            Logger.info("快件管理", "Fragment onActivityResult()");
            String goodsType = data.getStringExtra("goodsType");
            StoreGoodsReqModel request = JsonUtil.fromJson(data.getStringExtra("request"), StoreGoodsReqModel.class);
            updateGoodsStatus(goodsType, request);
        }
    }

    // 设置状态选项卡
    private void setupStatusTabs() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add("全部");
        tabNames.add("待取货");
        tabNames.add("滞留件");
        tabNames.add("用户拒收");
        tabNames.add("已取货");

        // Tab positions 0–4 must stay in this order, because the subscriber's switch and
        // LogisticsCodes map positions to status codes.
        binding.tabs.addTab(binding.tabs.newTab().setText(tabNames.get(0)));
        binding.tabs.addTab(binding.tabs.newTab().setText(tabNames.get(1)));
        binding.tabs.addTab(binding.tabs.newTab().setText(tabNames.get(2)));
        binding.tabs.addTab(binding.tabs.newTab().setText(tabNames.get(3)));
        binding.tabs.addTab(binding.tabs.newTab().setText(tabNames.get(4)));

        Disposable subscription =
                com.jakewharton.rxbinding2.support.design.widget.RxTabLayout.selections(binding.tabs)
                        .subscribe(tab -> {
                            // Acts only when the tab's status code differs from statusFilter. The
                            // switch maps the position to a code (0→00, 1→30, 2→50, 3→60, 4→40),
                            // logs the click and restarts from page 1.
                            if (statusFilter != LogisticsCodes.statusCodeFromIndex(tab.getPosition())) {
                                switch (tab.getPosition()) {
                                    case 0:
                                        AnalyticsTracker.logButtonClick("快件管理", "全部");
                                        statusFilter = "00";
                                        break;
                                    case 1:
                                        AnalyticsTracker.logButtonClick("快件管理", "待取货");
                                        statusFilter = "30";
                                        break;
                                    case 2:
                                        AnalyticsTracker.logButtonClick("快件管理", "滞留件");
                                        statusFilter = "50";
                                        break;
                                    case 3:
                                        AnalyticsTracker.logButtonClick("快件管理", "用户拒收");
                                        statusFilter = "60";
                                        break;
                                    case 4:
                                        AnalyticsTracker.logButtonClick("快件管理", "已取货");
                                        statusFilter = "40";
                                        break;
                                }
                                currentPage = 1;
                                loadGoods();
                            }
                        });
        disposables.add(subscription);

        // The starting filter "00" matches tab 0, which TabLayout selects as the first tab added.
        statusFilter = "00";
    }

    // 设置列表
    private void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(context, 9.0F)));
        // adapter is a field initialiser, so it already exists when this runs during
        // onViewCreated.
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setItemAnimator(new jp.wasabeef.recyclerview.animators.FadeInAnimator());

        // 加载更多
        binding.recyclerView.setOnLoadMoreListener(this::loadGoods);

        // 下拉重新加载
        binding.swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorPrimary));
        // The spinner starts on because onViewCreated follows with loadGoods. Load-more calls
        // loadGoods with the page that showGoodsList already advanced.
        binding.swipeRefreshLayout.setRefreshing(true);
        // Pull-to-refresh keeps the current filter and sort and only goes back to page 1.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            AnalyticsTracker.logCustomIntEvent("快件管理", "下拉树新", 1);
            currentPage = 1;
            loadGoods();
        });
    }

    // 设置Toolbar
    private void setupToolbar() {
        ((AppCompatActivity) context).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) context).getSupportActionBar().setTitle("快件管理");
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The fragment's own toolbar becomes the host's action bar, so context must be an
        // AppCompatActivity. setHasOptionsMenu then brings in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // 默认按入库时间排序
        orderBy = "instorage";
        // 按入库时间排序
        Disposable instorageSubscription =
                com.jakewharton.rxbinding2.view.RxView.clicks(binding.tvOrderByInstorage)
                        .subscribe(event -> {
                            // Each sort link highlights itself, greys the other, and restarts from
                            // page 1 with the new order.
                            binding.tvOrderByInstorage.setTextColor(getResources().getColor(R.color.colorPrimary));
                            binding.tvOrderByUpdate.setTextColor(getResources().getColor(R.color.c_333333));
                            orderBy = "instorage";
                            currentPage = 1;
                            loadGoods();
                        });
        disposables.add(instorageSubscription);
        // 按更新时间排序
        Disposable updateSubscription =
                com.jakewharton.rxbinding2.view.RxView.clicks(binding.tvOrderByUpdate)
                        .subscribe(event -> {
                            binding.tvOrderByUpdate.setTextColor(getResources().getColor(R.color.colorPrimary));
                            binding.tvOrderByInstorage.setTextColor(getResources().getColor(R.color.c_333333));
                            orderBy = "update";
                            currentPage = 1;
                            loadGoods();
                        });
        disposables.add(updateSubscription);

        // currentPage and presenter are set last; the first request comes from the loadGoods call
        // in onViewCreated.
        currentPage = 1;
        presenter = new GoodsListPresenter(this);
    }

    // 查询物品列表
    private void loadGoods() {
        // Shows the spinner and clears the adapter's error state before each request;
        // showGoodsList and showError turn the spinner off.
        binding.swipeRefreshLayout.setRefreshing(true);
        adapter.setError(false);
        GoodsListReqModel req = new GoodsListReqModel();
        req.currentPage = currentPage;
        req.pageSize = 10;
        // Example: the pending tab on page 2, sorted by update time, sends currentPage 2, pageSize
        // 10, goodsStatusCode "30" and orderBy "update". On the all tab the status code is null.
        req.goodsStatusCode = TextUtils.equals(statusFilter, "00") ? null : statusFilter;
        req.orderBy = orderBy;
        if (presenter != null) {
            presenter.loadGoodsList(req);
        }
    }

    // 选择不同状态的选项卡
    public void selectStatusTab(int index) {
        // Only index 0 selects a tab and reloads here; other indexes only set statusFilter, and
        // onHiddenChanged selects the matching tab when the fragment is shown. The reload is done
        // directly because the tab subscriber loads only when statusFilter differs from the tab's
        // code, and statusFilter is already set above.
        statusFilter = LogisticsCodes.statusCodeFromIndex(index);
        if (index == 0 && binding.tabs.getTabAt(0) != null) {
            binding.tabs.getTabAt(0).select();
            currentPage = 1;
            loadGoods();
        }
    }

    /**
     * Binds GoodsListItemResModel rows. onRetry reloads after an error, onItemClick opens the
     * detail screen, and setFooterEnabled(true) at the end turns on the adapter's footer.
     */
    private BindingAdapter<GoodsListItemBinding> adapter = new BindingAdapter<GoodsListItemBinding>(R.layout.goods_list_item) {
        @Override
        public void onBindItem(GoodsListItemBinding itemBinding, int position) {
            GoodsListItemResModel item = (GoodsListItemResModel) getItem(position);
            String billCode = item.billCode;
            String expressCode = item.expressCompanyCode;
            itemBinding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(expressCode));
            itemBinding.tvBill.setText(SpConfig.getInstance().getExpressName(expressCode) + "　" + billCode);
            itemBinding.tvStatus.setText(LogisticsCodes.getStatusText(item.goodsStatusCode));
            itemBinding.tvReceiverName.setText("收件人：" + (TextUtils.isEmpty(item.receiverName)?"":item.receiverName));
            itemBinding.tvReceiverPhone.setText("收件人手机号：" + (TextUtils.isEmpty(item.receiverPhone)?"":item.receiverPhone));
            itemBinding.tvGoodsNumber.setText(item.goodsNumber);
            // Rows are recycled, so every bind first restores the default state (all actions
            // visible, picked marker hidden) before the status switch narrows it.
            itemBinding.btnPickup.setText("取货");
            itemBinding.btnPickup.setVisibility(View.VISIBLE);
            itemBinding.tvSendSMS.setVisibility(View.VISIBLE);
            itemBinding.tvReject.setVisibility(View.VISIBLE);
            itemBinding.tvPicked.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.goodsStatusCode)) {
                // Status 20 hides every action, 60 (rejected) allows pickup again, and 40 (picked)
                // shows only the picked marker. Any other code keeps all actions.
                switch (item.goodsStatusCode) {
                    case "20":
                        itemBinding.btnPickup.setVisibility(View.GONE);
                        itemBinding.tvSendSMS.setVisibility(View.GONE);
                        itemBinding.tvReject.setVisibility(View.GONE);
                        break;
                    case "60": //用户拒收
                        itemBinding.btnPickup.setText("再次取货");
                        itemBinding.tvSendSMS.setVisibility(View.GONE);
                        itemBinding.tvReject.setVisibility(View.GONE);
                        break;
                    case "40": //已取货
                        itemBinding.btnPickup.setVisibility(View.GONE);
                        itemBinding.tvSendSMS.setVisibility(View.GONE);
                        itemBinding.tvReject.setVisibility(View.GONE);
                        itemBinding.tvPicked.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // Each action records the position the row was bound at, so a later result can locate
            // the row through updateGoodsStatus.
            itemBinding.btnPickup.setOnClickListener(view -> {
                GoodsManageFragment.this.editingPosition = position;
                showPickupDialog(billCode, expressCode);
            });

            itemBinding.tvSendSMS.setOnClickListener(view -> {
                GoodsManageFragment.this.editingPosition = position;
                SendSmsReqModel req = new SendSmsReqModel();
                req.billCode = billCode;
                req.expressCompanyCode = expressCode;
                presenter.sendSms(req);
            });

            itemBinding.tvReject.setOnClickListener(view -> {
                GoodsManageFragment.this.editingPosition = position;
                List<String> rejectList = SpConfig.getInstance().getRejectReasonList();
                // A null or empty reason list shows a toast instead of the dialog. The chosen
                // reason goes into a reject request for this bill.
                if (rejectList != null && !rejectList.isEmpty()) {
                    new SingleChoiceDialog((Activity) context)
                            .setTitle("请选择用户拒收原因")
                            .setSelectMode(1)
                            .setItems(rejectList,
                                    rejectReason -> {
                                        RejectGoodsReqModel request = new RejectGoodsReqModel();
                                        request.billCode = billCode;
                                        request.expressCompanyCode = expressCode;
                                        request.rejectReason = rejectReason;
                                        presenter.rejectGoods(request);
                                    })
                            .show();
                } else {
                    ToastUtils.showShort("没有同步的拒收信息");
                }
            });
        }

        @Override
        public void onRetry() {
            // Retries the same currentPage, which advances only after a page loads.
            loadGoods();
        }

        @Override
        public void onItemClick(GoodsListItemBinding itemBinding, int position) {
            // The detail screen is started from the host activity with code 4001. Its result
            // therefore reaches MainActivity.onActivityResult, which forwards it here.
            GoodsManageFragment.this.editingPosition = position;
            GoodsListItemResModel item = (GoodsListItemResModel) getItem(position);
            BestRoute.build("/manage/GoodsDetailActivity")
                             .withString("billCode", item.billCode)
                             .withString("expressCode", item.expressCompanyCode)
                             .startForResult((Activity) context, 4001);
        }
    }.setFooterEnabled(true);

    @Override
    public Context getContext() {
        // Returns the context captured in onAttach; null once detached.
        return context;
    }

    @Override
    public void showGoodsList(GoodsListResModel result) {
        binding.swipeRefreshLayout.setRefreshing(false);
        // result.total is compared with the page number, so it acts as the page count, and the
        // flag passed to the adapter is true while pages remain. Example with total 3: page 1
        // replaces the data with true and moves to 2, and page 2 appends with true and moves to 3.
        // Page 3 appends with false and stays at 3, while a total of 0 or 1 on page 1 replaces the
        // data with false.
        if (currentPage >= result.total) {
            if (currentPage == 1) {
                adapter.setData(false, result.rows);
                binding.recyclerView.scrollToPosition(0);
            } else {
                adapter.addData(false, result.rows);
            }
        } else {
            if (currentPage == 1) {
                adapter.setData(true, result.rows);
                binding.recyclerView.scrollToPosition(0);
            } else {
                adapter.addData(true, result.rows);
            }
            currentPage++;
        }
    }

    @Override
    public void showError(String message) {
        binding.swipeRefreshLayout.setRefreshing(false);
        // Puts the adapter in its error state; onRetry then reloads the same page.
        adapter.setError(true);
        ToastUtils.showShort(message);
    }

    @Override
    public void showPickupResult(PickupGoodsResModel result) {
        // resultCode 1 means success, and the edited row becomes status 40. Otherwise the failure
        // reason is shown in a dialog and the row is left unchanged.
        if (result.resultCode == 1) {
            ToastUtils.showShort("单号【" + result.billCode + "】取货成功");
            updateGoodsStatus("40", null);
        } else
            new AlertDialog.Builder(context)
                    .setTitle("取货结果")
                    .setMessage("单号【" + result.billCode + "】取货失败\n" + result.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
    }

    @Override
    public void showSendSmsResult(BillStatusResModel result) {
        // Sending an SMS never changes the row, so only a toast or a failure dialog follows.
        if (result.resultCode == 1)
            ToastUtils.showShort("短信发送成功");
        else
            new AlertDialog.Builder(context)
                    .setTitle("短信发送结果")
                    .setMessage("单号【" + result.billCode + "】短信发送失败\n" + result.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
    }

    @Override
    public void showRejectResult(BillStatusResModel result) {
        // On success the edited row becomes status 60 through updateGoodsStatus.
        if (result.resultCode == 1) {
            ToastUtils.showShort("快件拒收成功");
            updateGoodsStatus("60", null);
        } else
            new AlertDialog.Builder(context)
                    .setTitle("快件拒收结果")
                    .setMessage("单号【" + result.billCode + "】拒收失败\n" + result.resultDesc)
                    .setPositiveButton("知道了", null)
                    .show();
    }

    // 显示取货界面
    private void showPickupDialog(String billCode, String expressCode) {
        new PickUpBillDialog(context, (pickupType, pickupData) -> {
            // The pickup call takes a list; here it holds only this bill, with the type and data
            // chosen in the dialog.
            List<PickupGoodsReqModel> list = new ArrayList<>();
            PickupGoodsReqModel item = new PickupGoodsReqModel();
            item.billCode = billCode;
            item.expressCompanyCode = expressCode;
            item.pickupType = pickupType;
            item.pickupData = pickupData;
            list.add(item);
            presenter.pickupGoods(list);
        }).show();
    }

    // 更新列表中物品的状态
    private void updateGoodsStatus(String newGoodsStatusCode, StoreGoodsReqModel request) {
        // With no recorded row, or no item at that position, the list reloads from the all tab
        // through the refreshGoodsManage handler.
        if (editingPosition == -1 || adapter.getItem(editingPosition) == null) {
            onEventMainThread("refreshGoodsManage");
        } else {
            // 状态有更新，需要刷新列表(状态为"全部"不移除item，仅更新状态)
            if (!TextUtils.equals(newGoodsStatusCode, ((GoodsListItemResModel) adapter.getItem(editingPosition)).goodsStatusCode)) {
                // A row whose status changed stays in place under the all tab with its new code.
                // Under any other tab it no longer matches the filter and is removed. Example: on
                // the pending tab (30), picking up row 2 gives 40, so row 2 is removed.
                if (TextUtils.equals(statusFilter, "00")) {
                    ((GoodsListItemResModel) adapter.getItem(editingPosition)).goodsStatusCode = newGoodsStatusCode;
                    adapter.notifyItemChanged(editingPosition);
                } else {
                    adapter.items.remove(editingPosition);
                    adapter.notifyItemRemoved(editingPosition);
                    // Rows after the removed one are rebound because their click handlers captured
                    // their old positions.
                    adapter.notifyItemRangeChanged(editingPosition, adapter.getItemCount() - editingPosition);
                }
                editingPosition = -1;
                // The home list is asked to refresh after every in-place change.
                EventBus.getDefault().post("refreshHomeList");
            }
            // 状态没有更新，判断收件人信息是否变更(需要更新列表的物品状态：滞留件、待取货)
            else if (request != null
                    && (TextUtils.equals(newGoodsStatusCode, "30") || TextUtils.equals(newGoodsStatusCode, "50"))
                    && (!TextUtils.equals(((GoodsListItemResModel) adapter.getItem(editingPosition)).receiverName, StringUtils.emptyToNull(request.receiverName))
                    || !TextUtils.equals(((GoodsListItemResModel) adapter.getItem(editingPosition)).receiverPhone, StringUtils.emptyToNull(request.receiverPhone))
                    || !TextUtils.equals(((GoodsListItemResModel) adapter.getItem(editingPosition)).goodsNumber, StringUtils.emptyToNull(request.goodsNumber)))) {
                ((GoodsListItemResModel) adapter.getItem(editingPosition)).receiverName = request.receiverName;
                ((GoodsListItemResModel) adapter.getItem(editingPosition)).receiverPhone = request.receiverPhone;
                ((GoodsListItemResModel) adapter.getItem(editingPosition)).goodsNumber = request.goodsNumber;
                // Only rows with status 30 or 50 take the edited receiver name, phone and goods
                // number from the detail request, and only when one of them differs after
                // emptyToNull. With no difference, editingPosition stays set.
                adapter.notifyItemChanged(editingPosition);
                editingPosition = -1;
                EventBus.getDefault().post("refreshHomeList");
            }
        }
    }

    /**
     * Runs on the main thread for every posted String, but only "refreshGoodsManage" acts. It
     * resets to the all tab with a reload from page 1 and asks the home list to refresh as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        Logger.info("快件管理", "onEventMainThread");
        if (TextUtils.equals("refreshGoodsManage", event)) {
            selectStatusTab(0);
            EventBus.getDefault().post("refreshHomeList");
        }
    }
}
