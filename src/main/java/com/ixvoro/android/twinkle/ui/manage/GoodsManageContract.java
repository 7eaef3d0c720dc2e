/*
 * Pairs the goods management view and presenter: loadGoodsList takes a GoodsListReqModel and
 * answers through showGoodsList or showError, on top of the shared goods-operation contract.
 */
package com.ixvoro.android.twinkle.ui.manage;

import com.ixvoro.android.twinkle.model.request.GoodsListReqModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperateContract;

public interface GoodsManageContract {

    interface View extends GoodsOperateContract.GoodsOperateView {

        // 显示获取结果
        void showGoodsList(GoodsListResModel result);

        // 显示错误信息
        void showError(String errMsg);

    }

    interface Presenter extends GoodsOperateContract.GoodsOperatePresenter {

        // 获取物品列表
        void loadGoodsList(GoodsListReqModel req);

    }

}
