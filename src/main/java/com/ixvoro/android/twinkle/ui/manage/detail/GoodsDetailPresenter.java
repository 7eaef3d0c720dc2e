/*
 * Loads a parcel's detail for a GoodsDetailContract.View: it shows a loading dialog, sends the
 * request through the inherited requester and passes the result to showDetail. Pickup, SMS and
 * reject calls come from GoodsOperatePresenterImpl.
 */
package com.ixvoro.android.twinkle.ui.manage.detail;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.GoodsDetailReqBean;
import com.ixvoro.android.twinkle.model.response.GoodsDetailResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperatePresenterImpl;

public class GoodsDetailPresenter extends GoodsOperatePresenterImpl implements GoodsDetailContract.Presenter {

    public GoodsDetailPresenter(GoodsDetailContract.View view) {
        super(view);
    }

    @Override
    public void loadDetail(GoodsDetailReqBean request) {
        LoadingDialog.show(getView().getContext(), "正在获取单号详情");
        requester.getGoodsDetail(request, new NetworkRepository.ResultCallback<GoodsDetailResModel>() {
            @Override
            public void onSuccess(GoodsDetailResModel data) {
                LoadingDialog.dismiss();
                // A null response only closes the dialog and leaves the screen as it was; the cast
                // below holds because the constructor accepts only this view type.
                if (data != null) {
                    ((GoodsDetailContract.View) getView()).showDetail(data);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                LoadingDialog.dismiss();
                // On failure only the message is shown as a toast; the code is not used.
                ToastUtils.showShort(msg);
            }
        });
    }

}
