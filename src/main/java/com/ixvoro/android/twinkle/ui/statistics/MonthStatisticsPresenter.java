/*
 * Loads one month of operation counts and turns them into one row per day. It can also cut a day
 * list down to a window of up to seven days. loadMonth shows a loading dialog and calls requester.
 * It then builds an empty row for every day from the 1st to today (for the current month) or to
 * the month's last day. Server rows are merged into these by date string, and the list goes to the
 * view. processDetails reads the selected month from the view and returns a slice of the list it
 * is given.
 */
package com.ixvoro.android.twinkle.ui.statistics;

import android.text.TextUtils;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.response.MonthOperateResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 按月统计Presenter
 */
public class MonthStatisticsPresenter extends BasePresenter<StatisticsContract.View> implements StatisticsContract.Presenter {

    public MonthStatisticsPresenter(StatisticsContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public List<MonthOperateResModel.MonthDetails> processDetails(List<MonthOperateResModel.MonthDetails> details) {
        // 只显示最近7天的数据
        int dayBegin = 0;
        int dayEnd = 0;
        DateTime now = DateTime.now();
        int todayInt = now.getDayOfMonth();
        // Only the year and month of the selected month are compared. When they match the current
        // month, the window ends at today.
        if (getView().getSelectedMonth().getYear() == now.getYear() && getView().getSelectedMonth().getMonthOfYear() == now.getMonthOfYear()) {
            // 今天在本月中
            dayEnd = todayInt;
            // For example, if today is the 5th, then begin is 0 and end is 5, giving five rows. If
            // today is the 15th, then begin is 8 and end is 15, so subList(8, 15) holds days 9 to
            // 15.
            if (todayInt - 1 < 7) {
                // 不到7天时从第一天开始展示
                dayBegin = 0;
            } else {
                dayBegin = todayInt - 7;
            }
        } else {
            // 今天不在本月,最后的日期回滚到这个月的最后一天
            int maxDay = getView().getSelectedMonth().dayOfMonth().withMaximumValue().getDayOfMonth();
            dayEnd = maxDay;
            // For a past or future month, the window covers that month's last seven days. For a
            // 30-day month that is subList(23, 30), days 24 to 30.
            dayBegin = maxDay - 7;
        }

        // Clamps the window when the list is shorter than the computed end. For example, with 5
        // rows and end 30, the window becomes end 5 and begin 0.
        if (dayEnd > details.size()) {
            dayEnd = details.size();
            dayBegin = dayEnd - 7;
            if (dayBegin < 0) {
                dayBegin = 0;
            }
        }

        // subList returns a view backed by details, not a copy, so changes to either list show in
        // the other.
        return details.subList(dayBegin, dayEnd);
    }

    @Override
    public void loadMonth(String month) {
        LoadingDialog.show(getView().getContext(), "正在获取数据");
        requester.getMonthOperate(month, new NetworkRepository.ResultCallback<MonthOperateResModel>() {
            @Override
            public void onSuccess(MonthOperateResModel response) {
                LoadingDialog.dismiss();
                // The month string is parsed by Joda as an ISO date-time, so it must be in a form
                // Joda accepts.
                DateTime selectedDate = new DateTime(month);

                int totalDays = 0;
                // For the current month the row count stops at today, so no future days appear.
                // Any other month gets all its days.
                if (selectedDate.getYear() == DateTime.now().getYear() && selectedDate.getMonthOfYear() == DateTime.now().getMonthOfYear()) {
                    totalDays = DateTime.now().getDayOfMonth();
                } else {
                    totalDays = selectedDate.dayOfMonth().getMaximumValue();
                }

                List<MonthOperateResModel.MonthDetails> sortedRows = new ArrayList<>();
                for (int i = 0; i < totalDays; i++) {
                    MonthOperateResModel.MonthDetails details = new MonthOperateResModel.MonthDetails();
                    // Each generated row gets a "YYYY-MM-dd" date string, which is the key used to
                    // match server rows below.
                    details.dayStr = selectedDate.withDayOfMonth(i + 1).toString("YYYY-MM-dd");
                    sortedRows.add(details);
                }

                // rowIndex moves forward only on a match, so server rows are consumed in list
                // order. A server row is merged only when it equals the next generated day that
                // has not been filled. Days with no match keep the counts of a freshly constructed
                // MonthDetails.
                int rowIndex = 0;
                for (int i = 0; i < sortedRows.size(); i++) {
                    if (rowIndex < response.rows.size() && TextUtils.equals(sortedRows.get(i).dayStr, response.rows.get(rowIndex).dayStr)) {
                        sortedRows.get(i).storeCount = response.rows.get(rowIndex).storeCount;
                        sortedRows.get(i).pickupCount = response.rows.get(rowIndex).pickupCount;
                        sortedRows.get(i).rejectCount = response.rows.get(rowIndex).rejectCount;
                        sortedRows.get(i).retentCount = response.rows.get(rowIndex).retentCount;
                        sortedRows.get(i).waitPickupCount = response.rows.get(rowIndex).waitPickupCount;
                        rowIndex++;
                    }
                }
                getView().showMonthDetails(sortedRows);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(errMsg);
                // On failure the message is shown as a toast, and the view is told that loading
                // failed.
                getView().showLoadFailed();
            }
        });
    }
}
