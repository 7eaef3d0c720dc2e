/*
 * Shows the paged list of a chosen day's items, with a total record count, pull-to-refresh,
 * load-more and a date picker. initView creates the presenter and initData wires up the UI.
 * initView must run first, because initData ends in loadData, which uses the presenter. loadData
 * builds a request from the date label and currentPage, and the presenter answers through
 * showDailyDetails or showError. currentPage is the shared paging state: refresh and a new date
 * reset it to 1, and it moves forward only after a page that is not the last.
 */
package com.ixvoro.android.twinkle.ui.statistics.detail;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.databinding.StatisticsDetailBinding;
import com.ixvoro.android.twinkle.databinding.StatisticsDetailListItemBinding;
import com.ixvoro.android.twinkle.model.request.DailyOperateDetailsReqModel;
import com.ixvoro.android.twinkle.model.response.DailyOperateDetailsResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 业务报表详情Activity
 */
public class StatisticsDetailActivity extends AppCompatActivity implements ActivityView, StatisticsDetailContract.View {

    private StatisticsDetailBinding binding;
    private StatisticsDetailContract.Presenter presenter;
    private BindingAdapter<StatisticsDetailListItemBinding> adapter;

    /**
     * The 1-based number of the next page to request.
     */
    private int currentPage;
    /**
     * Used only to preset the picker. The request date is read from the tvSelectDate label
     * instead.
     */
    private DateTime selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageTitle() {
        return "业务明细";
    }

    @Override
    public int getLayoutId() {
        return R.layout.statistics_detail;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (StatisticsDetailBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new DailyStatisticsPresenter(this);
    }

    @Override
    public void initData() {
        currentPage = 1;
        // The "date" extra fills both the picker's starting value and the label. It must be a date
        // string Joda can parse.
        selectedDate = new DateTime(getIntent().getStringExtra("date"));
        binding.tvSelectDate.setText(getIntent().getStringExtra("date"));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts an 8dp divider between list items.
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dp2px(this, 8)));
        binding.recyclerView.setAnimationEnabled(true).setAdapter(getAdapter());
        binding.recyclerView.setOnLoadMoreListener(new BestRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests whatever currentPage the last successful response left
                // behind.
                loadData();
            }
        });
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next response replace the list instead of
                // appending to it.
                currentPage = 1;
                loadData();
            }
        });

        binding.tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logButtonClick("业务明细", "日期选择框");
                // The picker shows year, month and day columns only, and its range ends at today.
                // Picking a date writes it to the label, stores it in selectedDate and reloads
                // from page 1.
                TimePickerView selectDate = new TimePickerView.Builder(StatisticsDetailActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        DateTime time;
                        // A chosen time later than now is clamped to now, so the request never
                        // asks for a future date.
                        if (new DateTime(date.getTime()).isAfterNow()) {
                            time = DateTime.now();
                        } else {
                            time = new DateTime(date.getTime());
                        }
                        binding.tvSelectDate.setText(time.toString("YYYY-MM-dd"));
                        selectedDate = time;
                        currentPage = 1;
                        loadData();
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setSubmitColor(getResources().getColor(R.color.green))
                        .setCancelColor(getResources().getColor(R.color.colorPrimary))
                        .setBgColor(Color.WHITE)
                        .setRangDate(null, DateTime.now().toCalendar(Locale.CHINA))
                        .setLabel("年", "月", "日", "时", "分", "秒").build();
                // Presets the picker to the date currently shown.
                selectDate.setDate(selectedDate.toCalendar(Locale.CHINA));
                selectDate.show();
            }
        });

        loadData();
    }

    @Override
    public void showDailyDetails(DailyOperateDetailsResModel response) {
        binding.swipeRefreshLayout.setRefreshing(false);
        // records is shown as the total record count, formatted as HTML with the number in bold
        // red.
        binding.tvTotalRecords.setText(StringUtils.fromHtml(String.format("共 <b><font color='#d13d38'>%d</font></b> 条记录", response.records)));
        // response.total is compared with the page just loaded. When currentPage is at or past
        // total, this is the last page and the adapter gets false. Otherwise it gets true and
        // currentPage advances. For example, with total 3, page 1 calls setData(true) and moves to
        // 2, while page 3 calls addData(false) and stays at 3.
        if (currentPage >= response.total) {
            // Page 1 replaces the adapter data, and any later page appends to it.
            if (currentPage == 1) {
                adapter.setData(false, response.rows);
            } else {
                adapter.addData(false, response.rows);
            }
        } else {
            if (currentPage == 1) {
                adapter.setData(true, response.rows);
            } else {
                adapter.addData(true, response.rows);
            }
            currentPage++;
        }
    }

    @Override
    public void showError() {
        binding.swipeRefreshLayout.setRefreshing(false);
        // Stops the refresh spinner and puts the adapter into its error state. Its onRetry calls
        // loadData again with the unchanged currentPage.
        adapter.setError(true);
    }

    /**
     * Creates the adapter once and reuses it on later calls.
     */
    private BindingAdapter<StatisticsDetailListItemBinding> getAdapter() {
        if (adapter == null) {
            adapter = new BindingAdapter(R.layout.statistics_detail_list_item) {
                @Override
                public void onBindItem(ViewDataBinding item, int position) {
                    bindItem((StatisticsDetailListItemBinding) item, position);
                }

                public void bindItem(StatisticsDetailListItemBinding binding, int position) {
                    DailyOperateDetailsResModel.Details details = (DailyOperateDetailsResModel.Details) getItem(position);
                    // The courier icon is found by mapping the company name to an express code
                    // through SpConfig.
                    binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(details.expressCompanyName)));
                    binding.tvExpressInfo.setText(details.expressCompanyName + "　" + details.billCode);
                    binding.tvStatus.setText(LogisticsCodes.getStatusText(details.goodsStatusCode));
                    binding.tvPickup.setText(LogisticsCodes.getPickupTypeText(details.pickupType));
                    // A null in-storage or update time shows an empty string instead of a
                    // formatted date.
                    binding.tvInBoundTime.setText(details.instorageTime == null ? "" : new DateTime(details.instorageTime).toString("YYYY-MM-dd HH:mm"));
                    binding.tvUpdateTime.setText(details.lastUpdateTime == null ? "" : new DateTime(details.lastUpdateTime).toString("YYYY-MM-dd HH:mm"));
                }

                @Override
                public void onRetry() {
                    loadData();
                }
            }.setFooterEnabled(true);
        }
        return adapter;
    }

    private void loadData() {
        binding.swipeRefreshLayout.setRefreshing(true);
        DailyOperateDetailsReqModel request = new DailyOperateDetailsReqModel();
        // The request date comes from the label text, so the label must always hold a "YYYY-MM-dd"
        // string.
        request.date = binding.tvSelectDate.getText().toString();
        request.currentPage = currentPage;
        // Each page holds 10 items.
        request.pageSize = 10;
        presenter.loadDetails(request);
    }
}
