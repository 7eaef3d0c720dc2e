/*
 * Implements the presenter for parcel search. It inherits the pickup, reject and SMS actions from
 * the shared goods-operation presenter and adds a paged bill search. The search shows a loading
 * dialog, sends the request, and reports either a result page or a failure to the view. A failure
 * is also toasted.
 */
package com.ixvoro.android.twinkle.ui.search;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.BillSearchReqModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperatePresenterImpl;

/*
 * 快件搜索
 */
public class SearchPresenter extends GoodsOperatePresenterImpl implements SearchContract.SearchPresenterContract {

    public SearchPresenter(SearchContract.SearchViewContract view) {
        super(view);
    }

    /**
     * The page number and page size come inside the request, and the view alone tracks paging.
     */
    public void searchGoods(BillSearchReqModel request) {
        LoadingDialog.show(getView().getContext(),"正在获取数据");
        requester.searchBill(request, new NetworkRepository.ResultCallback<GoodsListResModel>() {

            @Override
            public void onSuccess(GoodsListResModel resModel) {
                LoadingDialog.dismiss();
                // A null body is not passed on. In that case the view gets neither a result nor a
                // failure, so its refresh spinner is not stopped from here.
                if (resModel != null) {
                    ((SearchContract.SearchViewContract) getView()).showSearchResult(resModel);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // The error message is toasted, and then the view switches the list to its error
                // state.
                LoadingDialog.dismiss();
                ToastUtils.showShort(message);
                ((SearchContract.SearchViewContract) getView()).showLoadFailed();
            }
        });
    }
}
