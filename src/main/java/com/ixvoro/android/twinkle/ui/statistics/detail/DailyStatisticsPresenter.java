/*
 * Loads one page of a day's operation details for the detail screen. loadDetails shows a loading
 * dialog and sends the caller's request through requester. Each callback dismisses the dialog
 * first, then either passes the response to the view or puts the view into its error state.
 */
package com.ixvoro.android.twinkle.ui.statistics.detail;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.DailyOperateDetailsReqModel;
import com.ixvoro.android.twinkle.model.response.DailyOperateDetailsResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

/**
 * 业务报表详情
 */
public class DailyStatisticsPresenter extends BasePresenter<StatisticsDetailContract.View> implements StatisticsDetailContract.Presenter {

    public DailyStatisticsPresenter(StatisticsDetailContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void loadDetails(DailyOperateDetailsReqModel request) {
        // The request already carries the date, page number and page size chosen by the caller.
        LoadingDialog.show(getView().getContext(), "正在获取当日数据");
        requester.getDailyOperateDetails(request, new NetworkRepository.ResultCallback<DailyOperateDetailsResModel>() {
            @Override
            public void onSuccess(DailyOperateDetailsResModel response) {
                LoadingDialog.dismiss();
                // A null response or null rows shows the error state, which also stops the spinner.
                if (response == null || response.rows == null) {
                    getView().showError();
                    return;
                }
                getView().showDailyDetails(response);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // Both failure paths end in showError. The detail screen's list then shows its
                // error state, and its retry reloads the same page.
                LoadingDialog.dismiss();
                ToastUtils.showShort(errMsg);
                getView().showError();
            }

        });
    }
}
