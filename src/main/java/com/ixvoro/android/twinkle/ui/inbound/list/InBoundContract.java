/*
 * Declares the MVP pair for the pending inbound list: the view asks the presenter to load goods,
 * fetch receivers or store goods, and the presenter answers through showGoods, showStoreResult or
 * showError.
 */
package com.ixvoro.android.twinkle.ui.inbound.list;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface InBoundContract {
    interface Presenter extends MvpPresenter {

        void loadGoods();

        void fetchReceivers(List<BillReceiverReqModel> billReceiverReqModelList);

        void storeGoods(List<StoreGoodsReqModel> storeGoodsReqModelList);
    }

    interface View extends ViewContext {

        void showGoods(List<Goods> goodsList);

        /**
         * Counts are per bill code and are reported once, after every upload batch has answered.
         */
        void showStoreResult(int successCount, int failCount);

        void showError(String msg);
    }
}
