package com.ixvoro.android.twinkle.ui.manage;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.model.request.GoodsListReqModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperatePresenterImpl;

/**
 * Presenter for the goods list. It casts its view to GoodsManageContract.View, so it only works
 * with that view type.
 */
public class GoodsListPresenter extends GoodsOperatePresenterImpl implements GoodsManageContract.Presenter {

    public GoodsListPresenter(GoodsManageContract.View view) {
        super(view);
    }

    @Override
    public void loadGoodsList(GoodsListReqModel request) {
        LoadingDialog.show(getView().getContext(), "正在获取列表数据");
        requester.getGoodsList(request, new NetworkRepository.ResultCallback<GoodsListResModel>() {
            @Override
            public void onSuccess(GoodsListResModel model) {
                // The loading dialog is dismissed on both success and failure, so it never
                // outlives the request.
                LoadingDialog.dismiss();
                // A response with null rows shows as an empty list, so the spinner stops too.
                if (model != null) {
                    ((GoodsManageContract.View) getView()).showGoodsList(model);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                ((GoodsManageContract.View) getView()).showError(message);
            }
        });
    }

}
