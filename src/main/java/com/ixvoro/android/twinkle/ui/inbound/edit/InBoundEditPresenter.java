/*
 * Presenter for the inbound edit screen. Record writes go straight to GoodsRepository and return
 * success as a boolean, and every exception is caught and turned into false. The receiver lookup
 * goes through the inherited requester and answers the view later. Records are identified by
 * express company name plus bill code.
 */
package com.ixvoro.android.twinkle.ui.inbound.edit;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

public class InBoundEditPresenter extends BasePresenter implements InBoundEditContract.Presenter {

    public InBoundEditPresenter(InBoundEditContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public boolean addGoods(Goods newData) {
        try {
            // Any exception thrown by the insert gives false, and the screen shows a failure
            // toast.
            GoodsRepository.insertOne(newData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean updateGoods(Goods goods) {
        try {
            Goods exists = GoodsRepository.findByExpressCompanyAndBillCode(goods.expressCompanyName, goods.billCode);
            // The update is allowed when no row holds this company and bill code, or when the
            // match is this same row. For example, moving record 5 to a pair already held by
            // record 8 returns false. A null id throws and also ends in false.
            if (exists == null || goods.id.longValue() == exists.id.longValue()) {
                GoodsRepository.update(goods);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean deleteGoods(Goods deleteData) {
        try {
            // Deletes the stored row found by company and bill code rather than the passed object.
            // Any exception from the lookup or the delete gives false.
            GoodsRepository.deleteOne(GoodsRepository.findByExpressCompanyAndBillCode(deleteData.expressCompanyName, deleteData.billCode));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isBillExists(String expressCompanyName, String billCode) {
        return GoodsRepository.findByExpressCompanyAndBillCode(expressCompanyName, billCode) != null;
    }

    @Override
    public void fetchReceiverInfo(BillReceiverReqModel requestModel) {
        // The loading dialog is dismissed on both success and failure. A failure only shows the
        // returned message and leaves the form untouched.
        LoadingDialog.show(getView().getContext(), "正在获取收件人信息");
        requester.getBillReceiver(requestModel, new NetworkRepository.ResultCallback<BillReceiverResModel>() {
            @Override
            public void onSuccess(BillReceiverResModel data) {
                LoadingDialog.dismiss();
                ((InBoundEditContract.View) InBoundEditPresenter.this.getView()).showReceiverInfo(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(msg);
            }
        });
    }
}
