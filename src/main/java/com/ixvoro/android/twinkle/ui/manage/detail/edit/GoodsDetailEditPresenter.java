/*
 * Sends the edited parcel to the network layer while a loading dialog is up, and passes the
 * outcome to the edit view.
 */
package com.ixvoro.android.twinkle.ui.manage.detail.edit;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

public class GoodsDetailEditPresenter extends BasePresenter implements GoodsDetailEditContract.GoodsDetailPresenter {
    public GoodsDetailEditPresenter(GoodsDetailEditContract.GoodsDetailView view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void saveGoods(StoreGoodsReqModel model) {
        // Both callbacks below dismiss this dialog before reporting to the view.
        LoadingDialog.show(getView().getContext(), "正在保存修改信息");
        requester.storeSingleGoods(model, new NetworkRepository.ResultCallback<BillStatusResModel>() {
            @Override
            public void onSuccess(BillStatusResModel result) {
                LoadingDialog.dismiss();
                // A null success result only dismisses the dialog; the view gets neither callback,
                // so its saveFailed flag stays as it was.
                if (result != null) {
                    ((GoodsDetailEditContract.GoodsDetailView) getView()).showSaveResult(result);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message reaches the view; the code argument is dropped.
                LoadingDialog.dismiss();
                ((GoodsDetailEditContract.GoodsDetailView) getView()).showSaveError(message);
            }
        });
    }
}
