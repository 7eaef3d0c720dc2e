/*
 * Pairs the monthly statistics screen with its presenter: the presenter loads one month, given as
 * YYYY-MM text, and answers with either that month's daily details or a load failure.
 */
package com.ixvoro.android.twinkle.ui.statistics;

import com.ixvoro.android.twinkle.model.response.MonthOperateResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

import org.joda.time.DateTime;

public interface StatisticsContract {

    interface View extends ViewContext {

        /**
         * 已选择的月份
         */
        DateTime getSelectedMonth();

        /**
         * 加载失败
         */
        void showLoadFailed();

        /**
         * 填充图表和列表
         *
         * @param list 月分详情
         */
        void showMonthDetails(List<MonthOperateResModel.MonthDetails> list);
    }

    /**
     * StatisticsFragment calls loadMonth from reloadData with its month label text, and calls
     * processDetails only for a non-empty list, just before drawing the chart.
     */
    interface Presenter extends MvpPresenter {

        /**
         * 按月加载
         *
         * @param month YYYY-MM
         */
        void loadMonth(String month);

        /**
         * 生成图表所用的数据
         */
        List<MonthOperateResModel.MonthDetails> processDetails(List<MonthOperateResModel.MonthDetails> details);
    }
}
