/*
 * Declares the search screen's contract. The presenter side adds nothing to the shared
 * goods-operation presenter. The view side adds a page of search results and a load failure to the
 * shared goods-operation view.
 */
package com.ixvoro.android.twinkle.ui.search;

import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperateContract;

public interface SearchContract {

    /**
     * This interface is empty, so pickup, reject and SMS actions come only from the shared
     * goods-operation presenter.
     */
    interface SearchPresenterContract extends GoodsOperateContract.GoodsOperatePresenter {

    }

    interface SearchViewContract extends GoodsOperateContract.GoodsOperateView {
        /**
         * 展示查询到的快件
         */
        void showSearchResult(GoodsListResModel model);

        /**
         * 展示快件查询失败
         */
        void showLoadFailed();
    }
}
