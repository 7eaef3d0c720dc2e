/*
 * Defines the daily detail view and presenter pair: loadDetails on the presenter is answered by
 * showDailyDetails or showError on the view.
 */
package com.ixvoro.android.twinkle.ui.statistics.detail;

import com.ixvoro.android.twinkle.model.request.DailyOperateDetailsReqModel;
import com.ixvoro.android.twinkle.model.response.DailyOperateDetailsResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

/**
 * 业务报表详情Contract
 */
public interface StatisticsDetailContract {


    interface View extends ViewContext {

        /**
         * Receives the whole page response, including the record count and total used for paging.
         */
        void showDailyDetails(DailyOperateDetailsResModel response);

        void showError();
    }

    interface Presenter extends MvpPresenter {

        void loadDetails(DailyOperateDetailsReqModel request);
    }
}
