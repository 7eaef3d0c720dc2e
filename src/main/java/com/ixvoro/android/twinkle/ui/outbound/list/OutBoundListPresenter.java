/*
 * Runs the two network calls of the outbound list screen through the requester inherited from
 * BasePresenter. A loading dialog is shown on the view's context for each call and dismissed in
 * both callbacks before the view is told anything. A failed load shows a toast with the message
 * and calls showLoadError. A failed submit only shows a toast, leaving the list and the selection
 * unchanged so the user can try again.
 */
package com.ixvoro.android.twinkle.ui.outbound.list;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.PickupListReqModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.model.response.PickupListResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;

public class OutBoundListPresenter extends BasePresenter implements OutBoundListContract.Presenter {

    OutBoundListPresenter(OutBoundListContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    public void loadPickupList(PickupListReqModel reqModel) {
        // Dismissed in both onSuccess and onFailure, so the dialog never outlives the request's
        // answer.
        LoadingDialog.show(getView().getContext(), "正在获取数据");
        requester.getPickupList(reqModel, new NetworkRepository.ResultCallback<List<PickupListResModel>>() {
            @Override
            public void onSuccess(List<PickupListResModel> results) {
                LoadingDialog.dismiss();
                ((OutBoundListContract.View) getView()).showPickupList(results);
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(message);
                ((OutBoundListContract.View) getView()).showLoadError();
            }
        });
    }

    public void submitPickupGoods(List<PickupGoodsReqModel> params) {
        LoadingDialog.show(getView().getContext(), "正在上传数据");
        requester.pickupGoods(params, new NetworkRepository.ResultCallback<List<PickupGoodsResModel>>() {
            @Override
            public void onSuccess(List<PickupGoodsResModel> results) {
                LoadingDialog.dismiss();
                // showPickupResult loops over the list directly, so a null answer is not passed
                // on; only the dialog is dismissed.
                if (results != null) {
                    ((OutBoundListContract.View) getView()).showPickupResult(results);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                // The view is not called here, so no rows are removed and the selection stays as
                // it was.
                ToastUtils.showShort(message);
            }
        });
    }
}
