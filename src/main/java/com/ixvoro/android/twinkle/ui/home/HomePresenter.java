/*
 * Loads the home screen's two data sets and tells the view once both have answered. loadData calls
 * loadTodayOperate, which sets refreshing, then loadGoodsList. Today's callbacks always call
 * onLoadFinished, and the goods-list callbacks call it only while refreshing is set. On the second
 * arrival, onLoadFinished calls onRefreshComplete and resets both the counter and the flag.
 * Inbound-draft checks and deletes go straight to GoodsRepository.
 */
package com.ixvoro.android.twinkle.ui.home;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.TodayOperateResModel;
import com.ixvoro.android.twinkle.ui.base.goodsoperate.GoodsOperatePresenterImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomePresenter extends GoodsOperatePresenterImpl implements HomeContract.Presenter {

    /**
     * Counts the callbacks that have arrived in the current full load; it goes back to 0 after the
     * second.
     */
    private AtomicInteger completedCount;
    private boolean refreshing;

    public HomePresenter(HomeContract.View view) {
        super(view);
        refreshing = false;
        completedCount = new AtomicInteger(0);
    }

    @Override
    public void loadData() {
        loadTodayOperate();
        loadGoodsList();
    }

    /**
     * 获取当日操作信息
     */
    public void loadTodayOperate() {
        // Set before the request so the goods-list callbacks of the same load are counted.
        refreshing = true;
        requester.getTodayOperate(new NetworkRepository.ResultCallback<TodayOperateResModel>() {
            @Override
            public void onSuccess(TodayOperateResModel data) {
                ((HomeContract.View) getView()).showTodayOperate(data);
                onLoadFinished();
            }

            @Override
            public void onFailure(String code, String message) {
                ToastUtils.showShort(message);
                ((HomeContract.View) getView()).showTodayOperateError();
                onLoadFinished();
            }
        });
    }

    @Override
    public void loadGoodsList() {
        requester.getGoodsListItems(new NetworkRepository.ResultCallback<List<GoodsListItemResModel>>() {
            @Override
            public void onSuccess(List<GoodsListItemResModel> data) {
                // A null list leaves the view unchanged but still counts toward completion.
                if (data != null) {
                    ((HomeContract.View) getView()).showGoodsList(data);
                }
                // When loadGoodsList runs alone, as in the fragment's retry, this is skipped
                // unless a today-operate load is still pending.
                if (refreshing)
                    onLoadFinished();
            }

            @Override
            public void onFailure(String code, String message) {
                ToastUtils.showShort(message);
                ((HomeContract.View) getView()).showGoodsListError();
                if (refreshing)
                    onLoadFinished();

            }
        });
    }

    @Override
    public boolean hasInboundDraft() {
        // True whenever the repository returns a non-null pending list.
        return GoodsRepository.getPending() != null;
    }

    @Override
    public boolean deleteInboundDraft() {
        List<Goods> waits = GoodsRepository.getPending();
        try {
            GoodsRepository.delete(waits);
        } catch (Exception e) {
            ToastUtils.showShort("数据删除失败，请重试");
            // Returning false keeps the fragment from opening a new inbound page.
            return false;
        }
        return true;
    }

    /**
     * 两个请求都返回后再通知视图刷新结束
     */
    private synchronized void onLoadFinished() {
        // Example: today's request succeeds and the count becomes 1; the list request fails and it
        // becomes 2, so the view is told and the count goes back to 0.
        if (completedCount.incrementAndGet() == 2) {
            ((HomeContract.View) getView()).onRefreshComplete();
            refreshing = false;
            completedCount.set(0);
        }
    }
}
