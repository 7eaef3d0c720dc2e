/*
 * Contract between the inbound edit screen and its presenter. The record methods return success
 * directly, while fetchReceiverInfo reports back later through showReceiverInfo.
 */
package com.ixvoro.android.twinkle.ui.inbound.edit;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

public interface InBoundEditContract {

    interface View extends ViewContext {

        void showReceiverInfo(BillReceiverResModel model);
    }

    interface Presenter extends MvpPresenter {

        void fetchReceiverInfo(BillReceiverReqModel requestModel);

        boolean addGoods(Goods goods);

        /**
         * Matches on company name plus bill code, the same pair the other record methods use.
         */
        boolean isBillExists(String expressCompanyName, String billCode);

        boolean updateGoods(Goods goods);

        boolean deleteGoods(Goods goods);
    }
}
