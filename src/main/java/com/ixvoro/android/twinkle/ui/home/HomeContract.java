/*
 * Defines the home screen's presenter and view pair on top of the shared goods-operation contract.
 * The presenter fetches today's operation counts and the pending-pickup list and answers
 * inbound-draft queries. The view receives each result or failure through its own callback, then
 * onRefreshComplete once a full load has finished.
 */
package com.ixvoro.android.twinkle.ui.home;

import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.TodayOperateResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperateContract;

import java.util.List;

public interface HomeContract {

    /**
     * Adds the home-specific data callbacks to those declared by GoodsOperateView.
     */
    interface View extends GoodsOperateContract.GoodsOperateView {

        /**
         * 更新快件状态信息
         */
        void showTodayOperate(TodayOperateResModel model);

        /**
         * 更新快件列表
         */
        void showGoodsList(List<GoodsListItemResModel> data);


        /**
         * 更新所有数据完成后调用
         */
        void onRefreshComplete();

        /**
         * 获取当日操作信息失败
         */
        void showTodayOperateError();

        /**
         * 获取待取快件列表失败
         */
        void showGoodsListError();
    }

    /**
     * The fragment calls sendSms, rejectGoods and pickupGoods on this type; since they are not
     * declared here, they come from GoodsOperatePresenter.
     */
    interface Presenter extends GoodsOperateContract.GoodsOperatePresenter {

        /**
         * 获取所有需要的数据
         */
        void loadData();

        /**
         * 获取待取快件列表
         */
        void loadGoodsList();

        /**
         * 是否存在入库草稿
         *
         * @return true-存在，false-不存在
         */
        boolean hasInboundDraft();

        /**
         * 删除入库草稿
         *
         * @return true-删除成功，false-删除失败
         */
        boolean deleteInboundDraft();

    }
}
