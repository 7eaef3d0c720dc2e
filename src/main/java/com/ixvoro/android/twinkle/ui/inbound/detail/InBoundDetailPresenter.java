/*
 * Deletes a parcel record through GoodsRepository on the calling thread, turning any exception
 * into a toast and a false result.
 */
package com.ixvoro.android.twinkle.ui.inbound.detail;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

public class InBoundDetailPresenter extends BasePresenter implements InBoundDetailContract.Presenter {
    public InBoundDetailPresenter(InBoundDetailContract.View viewContext) {
        super(viewContext);
        // The inherited requester is cleared; this presenter works only with GoodsRepository.
        requester = null;
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public boolean deleteGoods(Goods goods) {
        // Every Exception is caught, so callers see only the boolean: false after the exception
        // message is shown, true otherwise.
        try {
            GoodsRepository.deleteOne(goods);
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
            return false;
        }
        return true;
    }
}
