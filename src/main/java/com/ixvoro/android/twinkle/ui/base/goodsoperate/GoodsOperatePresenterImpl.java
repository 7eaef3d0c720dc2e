/*
 * Presenter that runs three parcel operations through the inherited NetworkRepository. Each call
 * shows a loading dialog on the view's context, sends the request, and dismisses the dialog in
 * both callbacks. It then passes a non-null result to the view through the proxy or shows the
 * error message as a toast. Results that arrive for a detached view are dropped by the proxy.
 */
package com.ixvoro.android.twinkle.ui.base.goodsoperate;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;

public class GoodsOperatePresenterImpl extends BasePresenter<GoodsOperateContract.GoodsOperateView>
        implements GoodsOperateContract.GoodsOperatePresenter {

    public GoodsOperatePresenterImpl(GoodsOperateContract.GoodsOperateView view) {
        super(view);
    }

    @Override
    public void detach() {
        // Clears the view reference and disposes the repository; this class releases nothing
        // extra.
        super.detach();
    }

    /**
     * 批量确认取件
     */
    @Override
    public void pickupGoods(List<PickupGoodsReqModel> params) {
        // The Context comes through the view proxy, which returns null once the view is detached.
        LoadingDialog.show(getView().getContext(), "正在请求取货");
        requester.pickupGoods(params, new NetworkRepository.ResultCallback<List<PickupGoodsResModel>>() {
            @Override
            public void onSuccess(List<PickupGoodsResModel> result) {
                LoadingDialog.dismiss();
                // Many items are sent, but only the first result is shown; for example, three
                // results show only result 0, and an empty or null list shows nothing.
                if (result != null && !result.isEmpty()) {
                    getView().showPickupResult(result.get(0));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                // errorCode is ignored and only the message is toasted.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * 单个发送短信
     */
    @Override
    public void sendSms(SendSmsReqModel params) {

        LoadingDialog.show(getView().getContext(), "正在发送短信");
        requester.sendSms(params, new NetworkRepository.ResultCallback<BillStatusResModel>() {
            @Override
            public void onSuccess(BillStatusResModel result) {
                LoadingDialog.dismiss();
                // A null result only dismisses the dialog and leaves the view untouched.
                if (result != null) {
                    getView().showSendSmsResult(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * 单个拒收
     */
    @Override
    public void rejectGoods(RejectGoodsReqModel params) {
        LoadingDialog.show(getView().getContext(), "正在请求拒收");
        requester.rejectGoods(params, new NetworkRepository.ResultCallback<BillStatusResModel>() {
            @Override
            public void onSuccess(BillStatusResModel result) {
                LoadingDialog.dismiss();
                // Same null guard as in sendSms.
                if (result != null) {
                    getView().showRejectResult(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(errorMsg);
            }
        });
    }
}
