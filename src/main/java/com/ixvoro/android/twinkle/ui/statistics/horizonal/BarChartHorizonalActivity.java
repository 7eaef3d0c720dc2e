/*
 * Shows per-day store counts as a full-screen bar chart. The list of days arrives as JSON in the
 * "data" intent extra. initData parses the list, sets up the chart, axes and legend, then calls
 * updateChart. updateChart builds the bars, pads the chart to at least ten slots, and highlights
 * every real bar so all markers stay visible. The selection listener re-applies that same
 * highlight set. While the activity is resumed it listens for orientation changes, and it closes
 * when the device turns back to portrait.
 */
package com.ixvoro.android.twinkle.ui.statistics.horizonal;

import io.reactivex.disposables.CompositeDisposable;

import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.OrientationManager;
import com.ixvoro.android.twinkle.databinding.BarChartHorizonalBinding;
import com.ixvoro.android.twinkle.model.response.MonthOperateResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.mpformatter.StringAxisFormatter;
import com.ixvoro.android.twinkle.ui.mpformatter.TextMarkerView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 柱状图横屏显示
 */
public class BarChartHorizonalActivity extends AppCompatActivity implements OrientationManager.OrientationCallback, ActivityView {

    private BarChartHorizonalBinding binding;
    private StringAxisFormatter xAxisFormatter;
    private List<MonthOperateResModel.MonthDetails> details;
    /**
     * Integer.MAX_VALUE means no orientation has been reported yet, so the first reading can never
     * close the screen.
     */
    private int lastOrientation = Integer.MAX_VALUE;
    /**
     * Built by updateChart and re-applied by the selection listener, so tapping a bar never
     * changes which bars are highlighted.
     */
    private Highlight[] highlights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        // The title is the "title" extra with a "TAG::" prefix.
        return "TAG::" + getIntent().getStringExtra("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.bar_chart_horizonal;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (BarChartHorizonalBinding) binding;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // details may end up null. The scaling check below and updateChart both test for that.
        details = JsonUtil.fromJson(getIntent().getStringExtra("data"), new TypeReference<List<MonthOperateResModel.MonthDetails>>() {
        });

        binding.horizontalBarChart.setTouchEnabled(true); // 允许点击
        binding.horizontalBarChart.setPinchZoom(false);//捏合缩放
        binding.horizontalBarChart.setDrawBarShadow(false);    //是否绘制柱状图背景
        binding.horizontalBarChart.setDrawValueAboveBar(true);//文字是否显示在图形上
        binding.horizontalBarChart.setDrawGridBackground(false);
        binding.horizontalBarChart.animateXY(1500, 1500);
        binding.horizontalBarChart.setDragEnabled(true);
        binding.horizontalBarChart.setPinchZoom(false);
        binding.horizontalBarChart.setScaleXEnabled(false);
        binding.horizontalBarChart.setScaleYEnabled(false);
        binding.horizontalBarChart.setNoDataText("暂无数据");
        binding.horizontalBarChart.setDescription(null);

        if (details != null && !details.isEmpty()) {
            // With 11 to 20 days the chart starts zoomed 1.5x along x, and with more than 20 days
            // it starts at 2x. User zoom is turned off below, so the extra width is reached by
            // dragging.
            if (details.size() > 10 && details.size() <= 20) {

                // scale is used to change the current state of the chart, which means defining how the chart if currently displayed.
                // scale 暨 缩放
                binding.horizontalBarChart.setScaleMinima(1.5f, 1f);
            }

            if (details.size() > 20) {
                binding.horizontalBarChart.setScaleMinima(2f, 1f);

            }
        }

        int white = Color.parseColor("#ffffff");

        xAxisFormatter = new StringAxisFormatter();
        XAxis xAxis = binding.horizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(white);
        xAxis.setAxisLineColor(white);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setGranularityEnabled(true);//设置坐标轴数值的最小间隔粒度是否可用
        xAxis.setGranularity(1f);//设置坐标轴数值的最小间隔粒度,这样缩放之后，最小间隔就不会小于该值了
        //坐标轴最少显示10个label
        if (details == null || details.size() < 10) {
            xAxis.setLabelCount(10);
        } else {
            xAxis.setLabelCount(details.size());
        }

        YAxis axisLeft = binding.horizontalBarChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.parseColor("#f27e73"));
        // 可以通过该方法将垂直于Y轴的网格线设置成虚线。
        // lineLength – 线段的长度（此项必须为正值）
        // spaceLength – 间隔的长度，即空白部分（此项必须为正值）
        // phase –此参数为线条起点处在X轴的偏移量，正负均可。（偏移方向左右正负与实际方向左右一致）。
        axisLeft.enableGridDashedLine(DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 2), 0);
        axisLeft.setGridLineWidth(1f);
        //设置Y轴上的刻度数是标签在外部
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setTextColor(white);
        //设置为：无论放大多少倍，左侧的Y轴最小值都为0
        axisLeft.setAxisMinimum(0f);
        //设置显示4个标签数字，不强制
        axisLeft.setLabelCount(4, false);

        // 右侧y轴设置，这里是隐藏
        YAxis axisRight = binding.horizontalBarChart.getAxisRight();
        axisRight.setDrawAxisLine(true);
        // The right Y axis is disabled entirely, so only the left axis is drawn.
        axisRight.setEnabled(false);

        Legend legend = binding.horizontalBarChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setEnabled(true);
        binding.horizontalBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Any tap or deselection simply restores the fixed set of highlights.
                binding.horizontalBarChart.highlightValues(highlights);
            }

            @Override
            public void onNothingSelected() {
                binding.horizontalBarChart.highlightValues(highlights);
            }
        });


        updateChart();
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("图表横屏", "resume");
        OrientationManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("图表横屏", "pause");
        OrientationManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        Logger.info("图表横屏", "onDestroy");
        super.onDestroy();

    }

    @Override
    public void onOrientationChanged(int orientation) {
        // 0 为横屏，1 为竖屏
        if (orientation == 0 && lastOrientation != orientation) {
            Logger.info("图表横屏", "onRotate2Landcape");
        }

        if (1 == orientation) {
            Logger.info("图表横屏", "onRotate2Portrait");
            // The screen closes only if a previous reading exists and was not portrait. For
            // example, the sequence 1 leaves it open, while 0 followed by 1 closes it.
            if (lastOrientation != orientation && lastOrientation != Integer.MAX_VALUE) {
                AnalyticsTracker.logCustomIntEvent("图表横屏", "旋转至竖屏", 1);
                finish();
            }
        }

        // Each reading is stored, so the next callback compares against it.
        lastOrientation = orientation;
    }


    /**
     * 更新图表数据
     */
    private void updateChart() {
        // Without data the chart is cleared, so it shows its no-data text.
        if (details == null) {
            binding.horizontalBarChart.clear();
            return;
        }

        ArrayList<String> xAxisList = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            // Each dayStr is parsed as an ISO date and labelled as "MM/dd". The bar's x value is
            // its position in the list.
            xAxisList.add(DateTime.parse(details.get(i).dayStr).toString("MM/dd"));
            entries.add(new BarEntry(i, details.get(i).storeCount));
        }
        // Pads up to ten slots with empty labels and zero-height bars. For example, 7 days adds
        // bars at x = 7, 8 and 9.
        if (details.size() < 10) {
            for (int i = details.size(); i < 10; i++) {
                xAxisList.add("");
                entries.add(new BarEntry(i, 0));
            }
        }
        xAxisFormatter.setLabels(xAxisList);
        BarDataSet dataSet = new BarDataSet(entries, "运单总数");// BarEntry的集合
        dataSet.setColor(Color.parseColor("#ffffff"));//设置条形图的颜色
        dataSet.setHighlightEnabled(true);
        //设置点击高亮的时候的透明度，高亮就是点击条形图的时候竖直方向有个图形会覆盖在条形图上边的透明度
        dataSet.setHighLightAlpha(0);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);//数据集的集合
        data.setValueTextSize(9.0f);//数值文字大小
        // Value text is fully transparent, so numbers appear only through the marker view.
        data.setValueTextColor(Color.parseColor("#00000000"));//数值文字颜色（透明）
        //设置条size即条状的宽度
        data.setBarWidth(0.2f);//设置柱的宽度 占0.2个坐标长度
        binding.horizontalBarChart.setData(data); //数据绑定

        //添加标记
        TextMarkerView mv = new TextMarkerView(this, R.layout.chart_marker_view);
        mv.setChartView(binding.horizontalBarChart); // For bounds control
        binding.horizontalBarChart.setMarker(mv);

        //设置哪些柱形被高亮。这里通过所有柱形的下标设置全部高亮
        List<Highlight> highlightList = new ArrayList<>();
        // Only real days are highlighted, never the padding bars. Each Highlight takes its y from
        // the entry at that x in data set 0.
        for (int i = 0; i < details.size(); i++) {
            float y = data.getDataSetByIndex(0).getEntryForXValue(i, Float.NaN).getY();
            Highlight h = new Highlight(i, y, 0);
            highlightList.add(h);
        }
        highlights = highlightList.toArray(new Highlight[0]);
        binding.horizontalBarChart.highlightValues(highlights);// 设置哪些数据高亮
    }
}
