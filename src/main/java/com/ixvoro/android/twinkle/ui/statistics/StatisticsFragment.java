/*
 * Shows one month of operating statistics as a bar chart and a per-day list, with controls to step
 * or pick a month and to open a landscape chart screen. Every load goes through reloadData, which
 * removes the rotation listener and sends the tvMonth label text to the presenter. The presenter
 * answers with showMonthDetails or showLoadFailed, and each adds the listener back while the tab
 * is resumed and visible. monthDetails keeps the days in received order for the chart and the
 * landscape screen, while the adapter shows them reversed. Returning to the tab reloads the
 * current month once the last successful load is five minutes old.
 */
package com.ixvoro.android.twinkle.ui.statistics;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.OrientationManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.StatisticListItemBinding;
import com.ixvoro.android.twinkle.databinding.StatisticsBinding;
import com.ixvoro.android.twinkle.databinding.ViewNotShowBinding;
import com.ixvoro.android.twinkle.model.response.MonthOperateResModel;
import com.ixvoro.android.twinkle.ui.base.BaseFragment;
import com.ixvoro.android.twinkle.ui.mpformatter.StringAxisFormatter;
import com.ixvoro.android.twinkle.ui.mpformatter.TextMarkerView;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;
import com.ixvoro.android.twinkle.widget.recycler.DividerItemDecoration;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 运营统计界面
 */
public class StatisticsFragment extends BaseFragment<StatisticsBinding> implements OrientationManager.OrientationCallback,
        StatisticsContract.View {

    /**
     * Set in onAttach and cleared in onDetach; getContext returns it, so it is null while the
     * fragment is detached.
     */
    private Context context;
    private StatisticsContract.Presenter presenter;
    /**
     * Created lazily by getAdapter; its items are the reversed day list, and refreshToLandscape
     * checks them before leaving.
     */
    private BindingAdapter adapter;
    /**
     * Kept in step with the tvMonth label; it seeds the month picker and gives the title of the
     * landscape screen.
     */
    private DateTime selectedMonth;
    /**
     * Days in the order received from the presenter; renderChart draws them, and
     * refreshToLandscape sends them as JSON.
     */
    private List<MonthOperateResModel.MonthDetails> monthDetails;
    /**
     * renderChart replaces its labels on every draw, and the x axis uses them to label each bar
     * index.
     */
    private StringAxisFormatter chartFormatter;
    /**
     * Integer.MAX_VALUE means no reading since the tab was last shown, so the first callback only
     * records the value. If the tab is shown while the device reports 0, nothing opens; a later
     * change away and back to 0 does open landscape.
     */
    private int orientation = Integer.MAX_VALUE;
    /**
     * 上次刷新时间，当前月统计页面，如果离上次刷新时间超过五分钟，下次再进入时刷新数据
     */
    private long lastRefreshTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.statistics;
    }

    /**
     * setupListeners creates the presenter and sets the label to the current month, and setupChart
     * and setupList prepare the views the answer fills, so all three must run before reloadData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupChart();
        setupList();
        setupListeners();
        reloadData();
    }

    /**
     * Showing the tab resets the orientation reading, so a rotation that happened while the tab
     * was hidden does not open landscape.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            OrientationManager.getInstance().removeListener(this);
        } else {
            Logger.info("业务统计", "onHiddenChanged");
            orientation = Integer.MAX_VALUE;
            OrientationManager.getInstance().addListener(this);
            refreshIfStale();
        }
    }

    /**
     * Does the same work as showing the tab, but only when the tab is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Logger.info("业务统计", "onResume");
            orientation = Integer.MAX_VALUE;
            OrientationManager.getInstance().addListener(this);
            refreshIfStale();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("业务统计", "onPause");
        OrientationManager.getInstance().removeListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public DateTime getSelectedMonth() {
        return this.selectedMonth;
    }

    /**
     * Collections.copy needs a destination at least as long as the source, so monthDetails is
     * first padded with list.size() nulls and then overwritten. After that the caller's list is
     * reversed in place for the adapter: days received as 1, 2, 3 are drawn as 1, 2, 3 and listed
     * as 3, 2, 1. A null list leaves monthDetails empty, so the chart is cleared.
     */
    @Override
    public void showMonthDetails(List<MonthOperateResModel.MonthDetails> list) {
        monthDetails = new ArrayList<>();

        if (list != null) {
            Collections.addAll(monthDetails, new MonthOperateResModel.MonthDetails[list.size()]);
            Collections.copy(monthDetails, list);
            // 列表按倒序显示
            Collections.reverse(list);
        }
        adapter.setData(false, list);
        renderChart(monthDetails);

        // Rotation listening resumes only once loading has finished, and only while the tab is
        // shown and resumed; otherwise onResume or onHiddenChanged adds it. reloadData removes the
        // listener.
        if (isResumed() && !isHidden()) {
            OrientationManager.getInstance().addListener(this);
        }

        // Only a successful load updates this time, so refreshIfStale measures the data's age from
        // it.
        lastRefreshTime = DateTime.now().getMillis();
    }

    /**
     * The adapter shows its error state; the adapter's onRetry clears it and calls reloadData.
     */
    @Override
    public void showLoadFailed() {
        adapter.setError(true);
        if (isResumed() && !isHidden()) {
            OrientationManager.getInstance().addListener(this);
        }
    }

    /**
     * Landscape opens only on a change to 0 from a known, different value; a change to 1 is only
     * logged. The new value is stored in every case for the next comparison.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == 0 && this.orientation != orientation && this.orientation != Integer.MAX_VALUE) {
            Logger.info("业务统计", "onRotate2Landscape");
            refreshToLandscape();
        }
        if (1 == orientation && this.orientation != orientation) {
            Logger.info("业务统计", "onRotate2Portrait");
        }
        this.orientation = orientation;
    }

    private void setupChart() {
        // Touch is disabled, so values appear through the markers that renderChart highlights, not
        // through taps.
        binding.barChart.setTouchEnabled(false);
        binding.barChart.setPinchZoom(false);
        binding.barChart.setDrawBarShadow(false);
        binding.barChart.setDrawValueAboveBar(true);
        binding.barChart.setDrawGridBackground(false);
        binding.barChart.setNoDataText("暂无数据");
        binding.barChart.setDescription(null);

        chartFormatter = new StringAxisFormatter();

        int white = Color.parseColor("#ffffff");

        XAxis xAxis = binding.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(white);
        xAxis.setAxisLineColor(white);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(chartFormatter);
        // 显示 7 个值
        xAxis.setLabelCount(7);

        YAxis yAxisLeft = binding.barChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridColor(Color.parseColor("#f27e73"));
        // The grid lines are dashed, with 3dp dashes and 2dp gaps; dpToPx needs the attached
        // context here.
        yAxisLeft.enableGridDashedLine(DensityUtils.dpToPx(context, 3), DensityUtils.dpToPx(context, 2), 0.0f);
        yAxisLeft.setGridLineWidth(1f);
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setTextColor(white);
        // The y axis starts at 0, so the zero-height padding bars that renderChart adds sit on the
        // baseline.
        yAxisLeft.setAxisMinimum(0f);
        // 显示 4 个值
        yAxisLeft.setLabelCount(4, false);

        YAxis yAxisRight = binding.barChart.getAxisRight();
        yAxisRight.setDrawAxisLine(true);
        // Only the left axis shows values.
        yAxisRight.setEnabled(false);

        Legend legend = binding.barChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setEnabled(true);
    }

    private void setupList() {
        // The adapter comes from getAdapter, so this is the same instance that showMonthDetails
        // and refreshToLandscape use later.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(DensityUtils.dpToPx(context, 3)));
        binding.recyclerView.setAdapter(getAdapter());
    }

    /**
     * The host must be an AppCompatActivity for these casts. The label is set here to the current
     * month, and that is the first month reloadData requests.
     */
    private void setupListeners() {
        ((AppCompatActivity) context).setSupportActionBar(binding.toolbar);
        ((AppCompatActivity) context).getSupportActionBar().setTitle("业务统计");
        ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setHasOptionsMenu(true);

        presenter = new MonthStatisticsPresenter(this);

        binding.tvMonth.setText(DateTime.now().toString("YYYY-MM"));
        selectedMonth = DateTime.now();

        // ivSelectPrevious 和 ivSelectNext 点击即切换上月和下月
        binding.ivSelectPrevious.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("业务统计", "查询上个月");
            // The label text is parsed as a year-month, which gives the first day of that month,
            // shifted by one month and written back. selectedMonth is then re-read from the new
            // label, so the two agree.
            binding.tvMonth.setText(new DateTime(binding.tvMonth.getText().toString()).minusMonths(1).toString("YYYY-MM"));
            selectedMonth = new DateTime(binding.tvMonth.getText().toString());
            reloadData();
        });
        binding.ivSelectNext.setOnClickListener(v -> {
            // Stepping forward stops at the current month, so a month after it is never requested.
            if (TextUtils.equals(binding.tvMonth.getText().toString(), DateTime.now().toString("YYYY-MM"))) {
                ToastUtils.showShort("已选择到最新月份");
            } else {
                AnalyticsTracker.logButtonClick("业务统计", "查询下个月");
                binding.tvMonth.setText(new DateTime(binding.tvMonth.getText().toString()).plusMonths(1).toString("YYYY-MM"));
                selectedMonth = new DateTime(binding.tvMonth.getText().toString());
                reloadData();
            }
        });
        binding.tvMonth.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("业务统计", "月份选择框");
            // The picker shows only the year and month columns and ends at now; any chosen date
            // that is still after now is replaced with now.
            final TimePickerView pvTime = new TimePickerView.Builder(context, (date, v1) -> {
                DateTime current = new DateTime(date.getTime());
                if (current.isAfterNow()) {
                    current = DateTime.now();
                } else {
                    current = new DateTime(date.getTime());
                }
                binding.tvMonth.setText(current.toString("YYYY-MM"));
                selectedMonth = current;
                reloadData();
            }).setType(new boolean[]{true, true, false, false, false, false}).setCancelText("取消").setSubmitText("确定")
                    .setSubmitColor(context.getResources().getColor(R.color.green))
                    .setCancelColor(context.getResources().getColor(R.color.colorPrimary))
                    .setBgColor(Color.WHITE)
                    .setRangDate(null, DateTime.now().toCalendar(Locale.CHINA))
                    .setLabel("年", "月", "日", "时", "分", "秒").build();
            // The picker opens on the month that is already selected.
            pvTime.setDate(selectedMonth.toCalendar(Locale.CHINA));
            pvTime.show();
        });

        binding.ivHorizon.setOnClickListener(v -> {
            AnalyticsTracker.logButtonClick("业务统计", "横屏按钮");
            // The dialog's checkbox state is saved when its button is pressed; once it is checked,
            // later taps go straight to landscape.
            if (SpConfig.getInstance().isDialogNotShow()) {
                refreshToLandscape();
            } else {
                ViewNotShowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.view_not_show, (ViewGroup) ((Activity) context).getWindow().getDecorView(), false);
                new AlertDialog.Builder(context)
                        .setView(binding.getRoot())
                        .setCancelable(false)
                        .setPositiveButton("知道了", (dialog, which) -> {
                            SpConfig.getInstance().setDialogNotShow(binding.checkBox.isChecked());
                            refreshToLandscape();
                        }).show();
            }
        });
    }

    private void reloadData() {
        // Stop listening while loading, so a rotation cannot open landscape with stale data.
        // showMonthDetails or showLoadFailed registers the listener again while the tab is shown.
        OrientationManager.getInstance().removeListener(this);
        // The request uses the label text, not selectedMonth, which is why every month change
        // updates the label first.
        presenter.loadMonth(binding.tvMonth.getText().toString());
    }

    private BindingAdapter getAdapter() {
        // Creating the adapter lazily lets setupList and every later caller share one adapter.
        if (adapter == null) {
            adapter = new BindingAdapter(R.layout.statistic_list_item) {
                @Override
                public void onItemClick(ViewDataBinding binder, int position) {
                    navigateToDetail((StatisticListItemBinding) binder, position);
                }

                @Override
                public void onBindItem(ViewDataBinding binder, int position) {
                    bindItem((StatisticListItemBinding) binder, position);
                }

                private void bindItem(StatisticListItemBinding binding, int position) {
                    MonthOperateResModel.MonthDetails details = (MonthOperateResModel.MonthDetails) getItem(position);
                    // dayStr is parsed as a date and shown as MM/dd.
                    binding.tvDate.setText(new DateTime(details.dayStr).toString("MM/dd"));
                    binding.tvPickedNum.setText("已取件数：" + details.pickupCount);
                    binding.tvRejectNum.setText("拒收件数：" + details.rejectCount);
                    binding.tvWaitNum.setText("待取件数：" + details.waitPickupCount);
                    binding.tvDelayNum.setText("滞留件数：" + details.retentCount);
                    binding.tvBillTotal.setText(String.valueOf(details.storeCount));
                }

                @Override
                public void onRetry() {
                    adapter.setError(false);
                    reloadData();
                }

                private void navigateToDetail(StatisticListItemBinding binding, int position) {
                    MonthOperateResModel.MonthDetails details = (MonthOperateResModel.MonthDetails) getItem(position);
                    // The detail screen receives the raw dayStr of the tapped row.
                    BestRoute.build("/statistic/StatisticsDetailActivity")
                            .withString("date", details.dayStr)
                            .go();
                }
            };
        }
        return adapter;
    }

    private void renderChart(List<MonthOperateResModel.MonthDetails> details) {
        BarData data;
        // A null or empty list clears the chart instead of drawing bars.
        if (details == null || details.isEmpty()) {
            binding.barChart.clear();
        } else {
            // The chart is built from the presenter's processed copy, while monthDetails is left
            // as received.
            List<MonthOperateResModel.MonthDetails> chartDetails = presenter.processDetails(details);
            ArrayList<String> xValues = new ArrayList<>();
            ArrayList<BarEntry> yValues = new ArrayList<>();
            for (int i = 0; i < chartDetails.size(); i++) {
                xValues.add(DateTime.parse(chartDetails.get(i).dayStr).toString("MM/dd"));
                yValues.add(new BarEntry(i, chartDetails.get(i).storeCount));
            }
            // 总要展示 7 个数据，高度设置为 0.0f，假数据
            if (chartDetails.size() < 7) {
                for (int i = chartDetails.size(); i < 7; i++) {
                    xValues.add("");
                    yValues.add(new BarEntry(i, 0.0f));
                }
            }
            chartFormatter.setLabels(xValues);

            BarDataSet set = new BarDataSet(yValues, "运单总数");
            set.setColor(Color.parseColor("#ffffff"));
            set.setHighlightEnabled(true);
            set.setHighLightAlpha(0);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            data = new BarData(dataSets);
            data.setValueTextSize(9f);
            // Value text is drawn fully transparent and the highlight alpha is 0, so the numbers
            // appear only through the markers.
            data.setValueTextColor(Color.parseColor("#00000000"));
            data.setBarWidth(0.2f);

            binding.barChart.setData(data);
            binding.barChart.animateXY(1500, 1500);

            TextMarkerView markerView = new TextMarkerView(context, R.layout.chart_marker_view);
            markerView.setChartView(binding.barChart);
            binding.barChart.setMarker(markerView);

            List<Highlight> highlights = new ArrayList<>();
            // Highlights cover only the real days, so padding bars get no marker;
            // getEntryForXValue finds the bar at x = i.
            for (int i = 0; i < chartDetails.size(); i++) {
                float y = data.getDataSetByIndex(0).getEntryForXValue(i, Float.NaN).getY();
                highlights.add(new Highlight(i, y, 0));
            }
            binding.barChart.highlightValues(highlights.toArray(new Highlight[0]));
        }
    }

    /**
     * 跳转到横屏界面
     */
    private void refreshToLandscape() {
        // Landscape needs loaded rows; it receives monthDetails in received order as JSON, with
        // the selected month as its title.
        if (adapter.items.isEmpty()) {
            Logger.info("业务统计", "list is null");
            ToastUtils.showShort("暂无数据，无法横屏查看");
        } else {
            AnalyticsTracker.logCustomIntEvent("业务统计", "旋转至横屏", 1);
            BestRoute.build("/chart/BarChartHorizonalActivity")
                    .withString("title", selectedMonth.toString("YYYY-MM"))
                    .withString("data", JsonUtil.toJson(monthDetails))
                    .go();
        }
    }

    /**
     * 如果当前统计的是本月数据，且最后一次拉取数据的时间戳大于5分钟，再次进入统计时刷新，否则不刷新
     */
    private void refreshIfStale() {
        boolean isCurMonth = TextUtils.equals(DateTime.now().toString("YYYY-MM"), binding.tvMonth.getText());
        // 5 * 60 * 1000 is 300000 ms. A zero time means no successful load yet, so nothing reloads
        // here. With the last success at t, returning at t + 4 minutes keeps the data, and
        // returning at t + 6 minutes reloads it.
        if (isCurMonth && lastRefreshTime != 0 && (DateTime.now().getMillis() - lastRefreshTime) >= 5 * 60 * 1000) {
            reloadData();
        }
    }
}
