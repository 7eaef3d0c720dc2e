/*
 * Pairs the view and presenter interfaces for parcel operations. The presenter issues batch
 * pickup, SMS and reject requests, and the view receives one result model per operation. The view
 * extends ViewContext so the presenter can get a Context for its loading dialog.
 */
package com.ixvoro.android.twinkle.ui.base.goodsoperate;

import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface GoodsOperateContract {
    interface GoodsOperateView extends ViewContext {
        void showPickupResult(PickupGoodsResModel result);

        void showSendSmsResult(BillStatusResModel result);

        void showRejectResult(BillStatusResModel result);
    }

    interface GoodsOperatePresenter extends MvpPresenter {
        void pickupGoods(List<PickupGoodsReqModel> params);

        void sendSms(SendSmsReqModel params);

        void rejectGoods(RejectGoodsReqModel params);
    }
}
