/*
 * Maps chart axis values to text labels by list index, for use as an MPAndroidChart axis
 * formatter.
 */
package com.ixvoro.android.twinkle.ui.mpformatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 按索引将坐标轴数值格式化为对应的字符串标签
 */
public class StringAxisFormatter implements IAxisValueFormatter {

    //一组用于标示的数据
    public List<String> labels = null;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero: 2.7 gives index 2 and -0.5 gives 0. Null labels or an
        // index past the end yield "out".
        int index = (int) value;
        return (labels != null && index >= 0 && index < labels.size()) ?
                labels.get(index) : "out";
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
