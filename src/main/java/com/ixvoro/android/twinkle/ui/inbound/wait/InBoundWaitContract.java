/*
 * Defines the two sides of the waiting-list screen: the view receives the goods list, upload
 * totals and error text, while the presenter loads, searches, deletes and resends goods records
 * for it.
 */
package com.ixvoro.android.twinkle.ui.inbound.wait;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface InBoundWaitContract {
    interface View extends ViewContext {
        void showGoods(List<Goods> list);

        void showStoreResult(int successCount, int failCount);

        void showError(String errorMsg);
    }

    interface Presenter extends MvpPresenter {
        void loadGoods();

        /**
         * The activity passes the rows it currently shows, which may be a filtered subset.
         */
        void deleteGoods(List<Goods> list);

        void uploadGoods(List<StoreGoodsReqModel> modelList);

        void searchGoods(String keyword);
    }
}
