/*
 * Drives the home tab: it shows today's three counters and the pending-pickup goods list, and
 * routes taps to the inbound, outbound, search and per-parcel pickup, SMS and reject flows.
 * onViewCreated builds the toolbar, the list and the button handlers, and initActions creates the
 * HomePresenter there. Reloads go through presenter.loadData from pull-to-refresh, activity
 * results, successful pickups or rejects, and from refreshIfStale on resume or unhide.
 * refreshIfStale loads only when the shared refresh-home flag is set or five minutes have passed
 * since onRefreshComplete last stamped lastRefreshMillis. A string EventBus event sets that flag,
 * so the reload waits for the next resume or unhide.
 */
package com.ixvoro.android.twinkle.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.databinding.FooterShowAllBinding;
import com.ixvoro.android.twinkle.databinding.GoodsListItemBinding;
import com.ixvoro.android.twinkle.databinding.HomeBinding;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.model.response.TodayOperateResModel;
import com.ixvoro.android.twinkle.ui.base.BaseFragment;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.widget.PickUpBillDialog;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeBinding> implements HomeContract.View {


    /**
     * Set in onAttach and cleared in onDetach(). The casts below expect it to be a MainActivity.
     */
    private Context context;
    /**
     * Assigned in initActions during onViewCreated, so it is null until the view has been created.
     */
    private HomeContract.Presenter presenter;
    /**
     * 首页的当天操作信息是否被标记为脏，用于判断是否需要强制刷新快件列表；
     * 如脏则立即刷新数据，否则判断当前时间和上次刷新时间的间隔，如满5分钟则刷新数据，不满不刷新
     */
    private boolean dirty;

    /**
     * Epoch milliseconds of the last finished full load, set in onRefreshComplete. It is 0 until
     * then, so the first resume shows the spinner and refreshIfStale sees a gap of far more than
     * five minutes.
     */
    private long lastRefreshMillis;

    /**
     * Anonymous adapter; its initializer also enables a footer whose text switches MainActivity to
     * tab 1.
     */
    private BindingAdapter<GoodsListItemBinding> goodsAdapter = new BindingAdapter(R.layout.goods_list_item) {
        @Override
        public void onItemClick(ViewDataBinding binding, int position) {
            openDetail((GoodsListItemBinding) binding, position);
        }

        @Override
        public void onBindItem(ViewDataBinding binding, int position) {
            bindGoods((GoodsListItemBinding) binding, position);
        }

        public void bindGoods(GoodsListItemBinding binding, int position) {
            // Items are the GoodsListItemResModel objects handed to setData by showGoodsList.
            GoodsListItemResModel res = (GoodsListItemResModel) getItem(position);
            // Final locals captured by the click lambdas below, so each row's handlers act on the
            // bill bound at this position, even after the row is recycled and rebound.
            final String billCode = res.billCode;
            final String expressCompanyCode = res.expressCompanyCode;
            //设置数据
            binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(expressCompanyCode));
            binding.tvBill.setText(SpConfig.getInstance().getExpressName(expressCompanyCode) + "　" + billCode);
            binding.tvStatus.setText(LogisticsCodes.getStatusText(res.goodsStatusCode));
            // Null or empty names and phones leave only the label text.
            binding.tvReceiverName.setText("收件人：" + (TextUtils.isEmpty(res.receiverName) ? "" : res.receiverName));
            binding.tvReceiverPhone.setText("收件人手机号：" + (TextUtils.isEmpty(res.receiverPhone) ? "" : res.receiverPhone));
            binding.tvGoodsNumber.setText(res.goodsNumber);
            //设置事件
            binding.btnPickup.setOnClickListener(v -> {//取货
                // The pickup request is sent only after the dialog returns a pickup type and data;
                // see showPickupDialog.
                showPickupDialog(billCode, expressCompanyCode);
            });
            binding.tvSendSMS.setOnClickListener(v -> {//发短信
                SendSmsReqModel sendSmsReqModel = new SendSmsReqModel();
                sendSmsReqModel.billCode = billCode;
                sendSmsReqModel.expressCompanyCode = expressCompanyCode;
                // The presenter reports the outcome through showSendSmsResult.
                presenter.sendSms(sendSmsReqModel);
            });
            binding.tvReject.setOnClickListener(v -> {//拒收
                List<String> items = SpConfig.getInstance().getRejectReasonList();
                // A null or empty reason list stops here with a toast, and no dialog opens.
                if (items == null || items.isEmpty()) {
                    ToastUtils.showShort("没有同步的拒收信息");
                    return;
                }
                // The cast requires the attached context to be an Activity.
                new SingleChoiceDialog((Activity) context)
                        .setTitle("请选择用户拒收原因")
                        .setSelectMode(1)
                        .setItems(items, which -> {
                            RejectGoodsReqModel rejectGoodsReqModel = new RejectGoodsReqModel();
                            rejectGoodsReqModel.billCode = billCode;
                            rejectGoodsReqModel.expressCompanyCode = expressCompanyCode;
                            rejectGoodsReqModel.rejectReason = which;
                            // The outcome comes back through showRejectResult.
                            presenter.rejectGoods(rejectGoodsReqModel);
                        })
                        .show();
            });
        }

        public void openDetail(GoodsListItemBinding binding, int position) {
            // Opens the detail page with request code 4001; onActivityResult reloads on any
            // result, whatever its code.
            GoodsListItemResModel goodsInfo = (GoodsListItemResModel) getItem(position);
            // 打开快件详情
            BestRoute.build("/manage/GoodsDetailActivity").withString("billCode", goodsInfo.billCode).withString("expressCode", goodsInfo.expressCompanyCode).navigateForResult((Activity) context, 4001);
        }

        @Override
        public void onRetry() {
            // This dialog is dismissed in showGoodsList or showGoodsListError.
            LoadingDialog.show(context, "正在获取待取快件列表");
            goodsAdapter.setError(false);
            // Reloads only the list; today's counters are left as they are.
            presenter.loadGoodsList();
        }
    }
            .setFooterEnabled(true)
            .setFooterView(R.layout.footer_show_all, binding -> {
                FooterShowAllBinding loadAllBinding = (FooterShowAllBinding) binding;
                // Logs the tap, then casts the context to MainActivity to switch tabs.
                loadAllBinding.showAllText.setOnClickListener(v -> {
                    AnalyticsTracker.logButtonClick("HomeFragment", "查看全部");
                    ((MainActivity) context).selectTab(1);
                });
            });

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // fragment is hidden or its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initCollapsingToolbar();
        initRecyclerView();
        // Runs last because it creates the presenter; the refresh and click lambdas set up earlier
        // read presenter only when they fire.
        initActions();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible gives focus to the scroll view's first child, stops the list from
        // taking focus in touch mode, then refreshes if the data is stale.
        if (!hidden) {
            Logger.info("HomeFragment", "not hidden");
            binding.nestScroll.getChildAt(0).setFocusableInTouchMode(true);
            binding.nestScroll.getChildAt(0).requestFocus();
            binding.recyclerView.setFocusableInTouchMode(false);
            refreshIfStale();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the list's error state so a new load can replace it. This runs for every request
        // code and result code.
        goodsAdapter.setError(false);
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh here; onHiddenChanged handles it once the fragment
        // is shown.
        if (isHidden()) {
            return;
        }
        // Shows the spinner only before the first completed load; onRefreshComplete turns it off.
        if (lastRefreshMillis == 0) {
            binding.swipeRefreshLayout.setRefreshing(true);
        }
        refreshIfStale();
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
    public Context getContext() {
        // Returns the context stored in onAttach, which is null after onDetach.
        return context;
    }

    @Override
    public void showTodayOperate(TodayOperateResModel data) {
        //三个按钮的小数字
        binding.tvDelayNum.setNumber(data.retentCount);
        binding.tvInBoundNum.setNumber(data.storeCount);
        binding.tvOutBoundNum.setNumber(data.pickupCount);
    }

    @Override
    public void showTodayOperateError() {//加载失败
        // On failure all three counters show 0 rather than the stale values.
        binding.tvDelayNum.setNumber(0);
        binding.tvInBoundNum.setNumber(0);
        binding.tvOutBoundNum.setNumber(0);
    }

    @Override
    public void showGoodsList(List<GoodsListItemResModel> data) {
        //自动更新goodsAdapter
        LoadingDialog.dismiss();
        // Replaces the adapter contents with the newly fetched list.
        goodsAdapter.setData(false, data);
    }

    @Override
    public void showGoodsListError() {
        LoadingDialog.dismiss();
        goodsAdapter.setError(true);
    }

    @Override
    public void showPickupResult(PickupGoodsResModel data) {
        // A resultCode of 1 means success; any other value shows resultDesc in a dialog and leaves
        // the data unchanged.
        if (data.resultCode == 1) {
            ToastUtils.showShort("单号【" + data.billCode + "】取货成功");
            // Reloads the home data and posts refreshGoodsManage for other subscribers, because
            // the picked-up parcel leaves the pending list.
            presenter.loadData();
            EventBus.getDefault().post("refreshGoodsManage");
        } else {
            // Pickup goods failure
            new AlertDialog.Builder(context).setTitle("取货结果")
                    .setMessage("单号【" + data.billCode + "】取货失败\n" + data.resultDesc)
                    .setPositiveButton("知道了", null).show();
        }

    }

    @Override
    public void showSendSmsResult(BillStatusResModel data) {
        // Only a resultCode of 1 counts as sent; nothing is reloaded either way, since an SMS does
        // not change the list.
        if (data.resultCode == 1) {
            //send sms successfully
            ToastUtils.showShort("短信发送成功");
        } else {
            //send sms failed
            new AlertDialog.Builder(context).setTitle("短信发送结果")
                    .setMessage("单号【" + data.billCode + "】短信发送失败\n" + data.resultDesc)
                    .setPositiveButton("知道了", null).show();
        }

    }

    @Override
    public void showRejectResult(BillStatusResModel data) {
        if (data.resultCode == 1) {
            //reject successfully
            ToastUtils.showShort("快件拒收成功");
            // A successful reject reloads the home data and notifies goods-management subscribers,
            // just as a pickup does.
            presenter.loadData();
            EventBus.getDefault().post("refreshGoodsManage");

        } else {
            //reject failed
            new AlertDialog.Builder(context).setTitle("快件拒收结果")
                    .setMessage("单号【" + data.billCode + "】拒收失败\n" + data.resultDesc)
                    .setPositiveButton("知道了", null).show();
        }
    }

    @Override
    public void onRefreshComplete() {
        // 刷新结束，停止刷新动画
        binding.swipeRefreshLayout.setRefreshing(false);
        // 处理完成所有逻辑需要重置标志
        SpConfig.getInstance().setRefreshHome(false);

        // Stamps the completion time that refreshIfStale measures the five-minute window from.
        lastRefreshMillis = DateTime.now().getMillis();
    }

    private void initCollapsingToolbar() {
        // The expanded title is transparent, so the title appears only once the listener below
        // sets it while collapsing.
        binding.collapsing.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        binding.collapsing.setExpandedTitleGravity(Gravity.TOP | Gravity.LEFT);
        binding.collapsing.setCollapsedTitleTextColor(Color.WHITE);
        ((AppCompatActivity) context).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(true);

        // 滚动时更新toolbar title & alpha
        binding.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            //滑动时更新下拉刷新事件
            if (verticalOffset == 0) {
                // Pull-to-refresh works only when the app bar is fully expanded (offset 0);
                // otherwise the swipe would fight the collapse.
                binding.swipeRefreshLayout.setEnabled(true);
            } else {
                binding.swipeRefreshLayout.setEnabled(false);
            }

            // The site name appears once the bar has scrolled at least half of vTollCollapsed's
            // height, with integer division: a height of 200 gives an offset of -100 or lower.
            if (verticalOffset <= -binding.vTollCollapsed.getHeight() / 2 && SessionManager.getInstance().getSiteInfo() != null) {
                binding.collapsing.setTitle(SessionManager.getInstance().getSiteInfo().serviceSiteName);
            } else {
                binding.collapsing.setTitle("");
            }

            // Alpha rises as the bar collapses. With vTollCollapsed at 200 and a toolbar of 56,
            // the divisor is -144, so an offset of 0 gives 0, -72 gives 0.5 and -144 gives 1.0.
            binding.toolbar.setAlpha(verticalOffset * 1.0F / (-binding.vTollCollapsed.getHeight() + binding.toolbar.getHeight()));
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the enclosing scroll view, not the list, handles scrolling.
        binding.recyclerView.setNestedScrollingEnabled(false);
        // Row gap of 9 dp, converted to pixels for the current screen density.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(context, 9.0F)));
        binding.recyclerView.setAdapter(goodsAdapter);
        //加载刷新控件和刷新事件
        binding.swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorPrimary));
        //下拉刷新
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            AnalyticsTracker.logCustomIntEvent("HomeFragment", "下拉刷新", 1);
            // Clears any error footer before the full reload; onRefreshComplete stops the spinner.
            goodsAdapter.setError(false);
            presenter.loadData();
        });
    }

    private void initActions() {
        //显示网点名称
        binding.tvServiceName.setText(SessionManager.getInstance().getSiteInfo() == null ? "" : SessionManager.getInstance().getSiteInfo().serviceSiteName);
        // Prompts to open tab 3 for syncing when any of the three base lists is missing or empty;
        // see isBasicInfoSynced.
        if (!isBasicInfoSynced()) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("基础信息尚未完全同步，部分数据无法显示，是否前往手动同步？")
                    .setPositiveButton("去同步", (dialog, which) -> ((MainActivity) context).selectTab(3)).setNegativeButton("稍候同步", null).show();

        }
        //绑定按键
        presenter = new HomePresenter(this);
        //快件入库
        binding.tvItemInBound.setOnClickListener((v) -> {
            AnalyticsTracker.logButtonClick("快件入库", "扫描录入");
            // A pending inbound draft takes priority over the scan draft and the plain inbound
            // page.
            if (presenter.hasInboundDraft()) {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("存在上一次操作的未入库的数据，前往编辑或放弃？")
                        .setPositiveButton("编辑", (dialog, which) -> {
                            BestRoute.build("/inbound/InBoundListActivity").navigate();
                        })
                        .setNeutralButton("放弃", (dialog, which) -> {
                            // Opens a fresh inbound page only if the draft was deleted; on failure
                            // the presenter has already shown a toast.
                            if (presenter.deleteInboundDraft()) {
                                BestRoute.build("/inbound/InBoundActivity").navigate();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                // A non-empty scan draft reopens the scanner, which can only be confirmed, never
                // cancelled.
                if (SpConfig.getInstance().getScanDraft() != null && !SpConfig.getInstance().getScanDraft().isEmpty()) {
                    //有的话自动恢复上次扫描的数据

                    new AlertDialog.Builder(context)
                            .setMessage("检测到存在异常退出，帮您自动恢复上次已扫描的数据")
                            .setCancelable(false)
                            .setPositiveButton("确定", (dialog, which) -> BestRoute.build("/scan/BScanActivity").navigate())
                            .show();
                } else {
                    BestRoute.build("/inbound/InBoundActivity").navigate();
                }
            }

        });
        //手动入库
        binding.tvItemInBound.setOnLongClickListener(v -> {
            // Long press opens manual entry with type 0.
            AnalyticsTracker.logButtonClick("快件入库", "手动录入");
            BestRoute.build("/inbound/InBoundEditActivity")
                    .withInt("type", 0)
                    .withBoolean("open_for_result", false)
                    .navigate();
            // Consumed, so the tap handler above does not also run on release.
            return true;
        });
        //扫描出库
        binding.tvItemScanOutBound.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("HomeFragment", "扫单出库");
            // Same scanner as the draft recovery, but with type 1.
            BestRoute.build("/scan/BScanActivity").withInt("type", 1).navigate();
        });
        //入库待传列表
        binding.tvItemWaitBound.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("HomeFragment", "待传列表");
            BestRoute.build("/inbound/InBoundWaitActivity").navigate();
        });
        //手动出库
        binding.tvItemOutBound.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("HomeFragment", "快件出库");
            BestRoute.build("/outbound/OutBoundActivity").navigate();
        });
        //快件搜索
        binding.tvItemGoodsSearch.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("HomeFragment", "快件搜索");
            BestRoute.build("/search/GoodsSearchActivity").navigate();
        });
    }

    private void refreshIfStale() {
        // Reads the shared flag set by the EventBus handler; onRefreshComplete clears it.
        dirty = SpConfig.getInstance().isRefreshHome();
        // 1000 * 60 * 5 = 300000 ms. A refresh finished at 10:00:00 makes a resume at 10:04:59
        // skip the load and one at 10:05:00 run it, unless the flag is set.
        if (dirty || (DateTime.now().getMillis() - lastRefreshMillis >= 1000 * 60 * 5)) {
            // 仅在超过5分钟后刷新；或有快件状态变化需要刷新
            goodsAdapter.setError(false);
            presenter.loadData();
        }
    }


    private void showPickupDialog(String billCode, String expressCompanyCode) {
        //pickUpBill
        PickUpBillDialog pickUpBillDialog = new PickUpBillDialog(context, (pickupType, pickupData) -> {
            List<PickupGoodsReqModel> pickupGoodsReqModels = new ArrayList<>();
            PickupGoodsReqModel pickupGoodsReqModel = new PickupGoodsReqModel();
            pickupGoodsReqModel.billCode = billCode;
            pickupGoodsReqModel.expressCompanyCode = expressCompanyCode;
            pickupGoodsReqModel.pickupType = pickupType;
            pickupGoodsReqModel.pickupData = pickupData;
            pickupGoodsReqModels.add(pickupGoodsReqModel);
            // Sends a one-element list built from this row's bill; the result arrives in
            // showPickupResult.
            presenter.pickupGoods(pickupGoodsReqModels);
        });
        pickUpBillDialog.show();
    }

    /**
     * 判断基础数据是否已手动同步（存在即可）
     *
     * @return true - 已同步，false - 未同步
     */
    private boolean isBasicInfoSynced() {
        // True only when the express, shelf and reject lists are all non-null and non-empty.
        return SpConfig.getInstance().getExpressList() != null
                && !SpConfig.getInstance().getExpressList().isEmpty()
                && SpConfig.getInstance().getShelfList() != null
                && !SpConfig.getInstance().getShelfList().isEmpty()
                && SpConfig.getInstance().getRejectList() != null
                && !SpConfig.getInstance().getRejectList().isEmpty();
    }

    /**
     * Runs on the main thread for every posted String event, not only the one handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        Logger.info("HomeFragment", "onEventMainThread");
        // Only refreshHomeList matters, and it just sets the flag; the reload happens on the next
        // resume or unhide via refreshIfStale.
        if (TextUtils.equals("refreshHomeList", event)) {
            SpConfig.getInstance().setRefreshHome(true);
        }
    }

}
