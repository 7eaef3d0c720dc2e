/*
 * Reads, searches and deletes goods records through GoodsRepository and resends store requests in
 * batches of 50 on a two-thread pool. uploadGoods resets the counters, computes totalBatches and
 * queues each batch. Each batch callback removes or marks the matching records, updates the shared
 * counts and calls onBatchFinished. Once the number of finished batches reaches totalBatches,
 * onBatchFinished shows the result and resets that count. Because the counters are shared by all
 * batches of one upload, only one upload may run at a time, and the activity keeps its button
 * unclickable until the result or an error. The list must not be empty, because zero batches would
 * never finish; the activity checks for this first.
 */
package com.ixvoro.android.twinkle.ui.inbound.wait;

import android.text.TextUtils;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.StoreGoodsResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class InBoundWaitPresenter extends BasePresenter implements InBoundWaitContract.Presenter {
    private final int PAGE_SIZE = 50;//分页总数
    private AtomicInteger finishedCount = new AtomicInteger(0);//完成批次数量
    private int totalBatches;//总批次数量
    private int successCount;//成功运单数量
    private int failCount;//失败运单数量

    /**
     * Batch tasks run on these two worker threads instead of the calling thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public InBoundWaitPresenter(InBoundWaitContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        // Already queued batches may still run, but any later execute call is rejected by the
        // shut-down pool.
        executor.shutdown();
        super.detach();
    }

    @Override
    public void loadGoods() {
        try {
            // Any exception is passed to showError, which shows a toast and flags the adapter's
            // error state.
            List<Goods> list = GoodsRepository.getCancelled();
            ((InBoundWaitContract.View) getView()).showGoods(list);
        } catch (Exception e) {
            ((InBoundWaitContract.View) getView()).showError(e.getMessage());
        }
    }

    @Override
    public void deleteGoods(List<Goods> list) {
        try {
            // The view is given null after a successful delete; if the delete fails, the error is
            // only shown as a toast and the list is left as it was.
            GoodsRepository.delete(list);
            ((InBoundWaitContract.View) getView()).showGoods(null);
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }

    }

    @Override
    public void uploadGoods(List<StoreGoodsReqModel> modelList) {
        // Stays open until onBatchFinished handles the last batch.
        LoadingDialog.show(getView().getContext(), "正在重新入库");

        //重置所有批次入库运单数量
        successCount = 0;
        failCount = 0;

        //按每批PAGE_SIZE个单号分批上传
        int last = modelList.size() % PAGE_SIZE;
        int num = modelList.size() / PAGE_SIZE;
        // Set before any batch is queued, so onBatchFinished always compares against this upload's
        // total.
        this.totalBatches = last == 0 ? num : num + 1;
        for (int index = 0; index < num; index++) {
            // subList returns views backed by modelList, so that list must not be changed
            // structurally while batches are pending.
            List<StoreGoodsReqModel> subList = modelList.subList(index * PAGE_SIZE, (index + 1) * PAGE_SIZE);
            uploadBatch(subList);
        }

        //不足一页的进行处理
        if (last != 0) {
            List<StoreGoodsReqModel> sublist = modelList.subList(modelList.size() - last, modelList.size());
            uploadBatch(sublist);
        }
    }

    @Override
    public void searchGoods(String keyword) {
        try {
            List<Goods> list = GoodsRepository.searchCancelled(keyword);
            ((InBoundWaitContract.View) getView()).showGoods(list);
        } catch (Exception e) {
            ((InBoundWaitContract.View) getView()).showError(e.getMessage());
        }
    }

    /**
     * Queues one request for the given batch; each outcome ends with exactly one onBatchFinished
     * call for this batch.
     */
    private void uploadBatch(final List<StoreGoodsReqModel> batch) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                requester.storeGoods(batch, new NetworkRepository.ResultCallback<List<StoreGoodsResModel>>() {
                    @Override
                    public void onSuccess(List<StoreGoodsResModel> resModels) {
                        // A null or empty answer finishes the batch without touching any record or
                        // count.
                        if (resModels != null && !resModels.isEmpty()) {
                            for (StoreGoodsResModel resModel : resModels) {
                                // Reverses the activity's name-to-code mapping to find the stored
                                // record; answers with no matching record are skipped and not
                                // counted.
                                String expressCompanyName = SpConfig.getInstance().getExpressName(resModel.expressCompanyCode);
                                Goods goods = GoodsRepository.findByExpressCompanyAndBillCode(expressCompanyName, resModel.billCode);
                                if (goods == null) continue;
                                // Result code 1 counts as success and removes the record; any
                                // other code keeps it with that code and description as its error.
                                if (resModel.resultCode == 1) {
                                    //入库成功则直接删除待上传运单
                                    GoodsRepository.deleteOne(goods);
                                    successCount++;
                                } else {
                                    //失败
                                    goods.status = -1;
                                    goods.errorCode = String.valueOf(resModel.resultCode);
                                    goods.errorMsg = resModel.resultDesc;
                                    GoodsRepository.update(goods);
                                    failCount++;
                                }
                            }
                            onBatchFinished();
                        } else {
                            onBatchFinished();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // With no error text, the batch is finished without marking its records or
                        // adding to the failure count.
                        if (TextUtils.isEmpty(errorMsg)) {
                            onBatchFinished();
                            return;
                        }
                        for (StoreGoodsReqModel model : batch) {
                            String expressCompanyName = SpConfig.getInstance().getExpressName(model.expressCompanyCode);
                            Goods goods = GoodsRepository.findByExpressCompanyAndBillCode(expressCompanyName, model.billCode);
                            if (goods == null) continue;
                            goods.status = -1;
                            goods.errorCode = errorCode;
                            // For example, the error text "timeout" is stored as "服务异常：timeout"
                            // and appears under the bill code in the list.
                            goods.errorMsg = "服务异常：" + errorMsg;
                            GoodsRepository.update(goods);
                            failCount++;
                        }
                        onBatchFinished();
                    }
                });
            }
        };
        executor.execute(task);

    }

    /**
     * 判断所有批次运单是否全部入库完成
     */
    private synchronized void onBatchFinished() {
        // Runs once per batch; with totalBatches = 3, only the third call gets 3, dismisses the
        // dialog and reports the totals, then the count is set back to 0 for the next upload.
        if (finishedCount.incrementAndGet() == totalBatches) {
            // Rows without an answer stay in this list as they were; pending (status 0) rows of
            // the inbound list are not part of this upload and are left alone.
            LoadingDialog.dismiss();
            ((InBoundWaitContract.View) getView()).showStoreResult(successCount, failCount);

            //重置计数
            finishedCount.set(0);
        }
    }
}
