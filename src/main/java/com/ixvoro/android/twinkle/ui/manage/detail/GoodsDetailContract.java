/*
 * Pairs the detail screen's view and presenter: each extends the shared goods-operation contracts,
 * adding loadDetail to the presenter and showDetail to the view, which receives the loaded data.
 */
package com.ixvoro.android.twinkle.ui.manage.detail;

import com.ixvoro.android.twinkle.model.request.GoodsDetailReqBean;
import com.ixvoro.android.twinkle.model.response.GoodsDetailResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperateContract;

/**
 * Description: 快件详情
 */
public interface GoodsDetailContract {
    interface Presenter extends GoodsOperateContract.GoodsOperatePresenter {
        /**
         * 获取快件详情数据
         */
        void loadDetail(GoodsDetailReqBean request);
    }

    interface View extends GoodsOperateContract.GoodsOperateView {
        /**
         * 显示快件数据
         */
        void showDetail(GoodsDetailResModel result);
    }
}
