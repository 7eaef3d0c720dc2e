/*
 * Declares both sides of the goods edit screen: the presenter takes the edited model to save, and
 * the view receives either the server's result or an error message.
 */
package com.ixvoro.android.twinkle.ui.manage.detail.edit;

import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

public interface GoodsDetailEditContract {
    interface GoodsDetailView extends ViewContext {

        /**
         * 显示保存结果
         */
        void showSaveResult(BillStatusResModel model);

        /**
         * 显示保存错误信息
         */
        void showSaveError(String error);
    }

    interface GoodsDetailPresenter extends MvpPresenter {

        /**
         * 保存物品信息
         */
        void saveGoods(StoreGoodsReqModel model);
    }
}
