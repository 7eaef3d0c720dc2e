/*
 * Backs the inbound list: it reads pending goods from the local repository, fetches receivers for
 * rows, and uploads goods to the server in batches. storeGoods splits the list, and each batch is
 * sent from a two-thread executor. Every batch callback updates the local records and the shared
 * success and failure counters, then calls onBatchFinished. When the last batch reports, any goods
 * still pending are counted as failed and the totals go to the view. detach shuts the executor
 * down, so no upload can be queued afterwards.
 */
package com.ixvoro.android.twinkle.ui.inbound.list;

import android.text.TextUtils;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.model.response.StoreGoodsResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class InBoundListPresenter extends BasePresenter implements InBoundContract.Presenter {

    /**
     * Uploads go in chunks of at most 50, e.g. 120 items make two full batches and one of 20, so
     * totalBatches is 3.
     */
    private final int batchSize = 50;

    /**
     * Shared by all batch callbacks of one storeGoods call; reset at its start and read when the
     * last batch finishes.
     */
    private int successCount;
    private int failCount;
    /**
     * Number of batches storeGoods expects; onBatchFinished compares the finished count against
     * it.
     */
    private int totalBatches;

    /**
     * Counts batches that have reported; reset to zero after the result is shown, so the next
     * upload starts fresh.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);

    /**
     * At most two batch runnables run at the same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public InBoundListPresenter(InBoundContract.View view) {
        super(view);
    }

    @Override
    public void detach() {
        executor.shutdown();
        super.detach();
    }

    @Override
    public void loadGoods() {
        try {
            // Any exception while reading the local store becomes an error message for the view
            // instead of a list.
            List<Goods> goodsList = GoodsRepository.getPending();
            ((InBoundContract.View) getView()).showGoods(goodsList);
        } catch (Exception e) {
            ((InBoundContract.View) getView()).showError(e.getMessage());
        }
    }

    @Override
    public void fetchReceivers(List<BillReceiverReqModel> billReceiverReqModelList) {
        LoadingDialog.show(getView().getContext(), "正在获取收件人信息");
        // Rows without a phone take the receiver the server knows; the spinner closes and the list
        // reloads after the last answer.
        AtomicInteger left = new AtomicInteger(billReceiverReqModelList.size());
        for (BillReceiverReqModel req : billReceiverReqModelList) {
            requester.getBillReceiver(req, new NetworkRepository.ResultCallback<BillReceiverResModel>() {
                @Override
                public void onSuccess(BillReceiverResModel model) {
                    // The row is looked up again by company name and bill code, since only the
                    // codes travel in the request.
                    Goods goods = GoodsRepository.findByExpressCompanyAndBillCode(SpConfig.getInstance().getExpressName(req.expressCompanyCode), req.billCode);
                    // Only rows that still lack a phone are filled, and only when the server
                    // returned one, so a phone already entered is not overwritten.
                    if (model != null && goods != null && TextUtils.isEmpty(goods.receiverPhone) && !TextUtils.isEmpty(model.receiverPhone)) {
                        goods.receiverName = model.receiverName;
                        goods.receiverPhone = model.receiverPhone;
                        GoodsRepository.update(goods);
                    }
                    // Success also goes through onFailure to count down the shared counter; the
                    // null arguments are not used there.
                    onFailure(null, null);
                }

                @Override
                public void onFailure(String code, String msg) {
                    // decrementAndGet lets exactly one callback see zero, even when replies arrive
                    // concurrently.
                    if (left.decrementAndGet() == 0) {
                        LoadingDialog.dismiss();
                        loadGoods();
                    }
                }
            });
        }
    }

    @Override
    public void storeGoods(List<StoreGoodsReqModel> storeGoodsReqModelList) {
        LoadingDialog.show(getView().getContext(), "正在入库");
        // Counters are reset on each call; finishedCount is reset by onBatchFinished instead.
        successCount = 0;
        failCount = 0;
        int quotient = storeGoodsReqModelList.size() / batchSize;
        int remainder = storeGoodsReqModelList.size() % batchSize;
        // E.g. 120 models give quotient 2 and remainder 20, so the batches cover 0–50, 50–100 and
        // 100–120. subList returns views, so the caller's list must not change while batches are
        // pending.
        totalBatches = remainder == 0 ? quotient : quotient + 1;
        for (int i=0; i<quotient; i++) {
            List<StoreGoodsReqModel> batch = storeGoodsReqModelList.subList(i*batchSize, (i+1)*batchSize);
            uploadBatch(batch);
        }
        if (remainder != 0) {
            List<StoreGoodsReqModel> batch = storeGoodsReqModelList.subList(storeGoodsReqModelList.size() - remainder, storeGoodsReqModelList.size());
            uploadBatch(batch);
        }
    }

    private void uploadBatch(final List<StoreGoodsReqModel> batch) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                requester.storeGoods(batch, new NetworkRepository.ResultCallback<List<StoreGoodsResModel>>(){

                    @Override
                    public void onSuccess(List<StoreGoodsResModel> storeGoodsResModelList) {
                        // A null or empty reply marks nothing here; its goods are left to the
                        // final sweep.
                        if (storeGoodsResModelList != null && !storeGoodsResModelList.isEmpty()) {
                            for (StoreGoodsResModel storeGoodsResModel : storeGoodsResModelList) {
                                Goods goods = GoodsRepository.findByExpressCompanyAndBillCode(SpConfig.getInstance().getExpressName(storeGoodsResModel.expressCompanyCode), storeGoodsResModel.billCode);

                                if (goods != null) {
                                    // Any resultCode other than 1 is stored on the row as its
                                    // error code, with resultDesc as the message.
                                    if (storeGoodsResModel.resultCode == 1) {
                                        // 入库成功，从待入库列表移除
                                        GoodsRepository.deleteOne(goods);
                                        successCount ++;
                                    } else {
                                        // 失败
                                        goods.status = -1;
                                        goods.errorCode = String.valueOf(storeGoodsResModel.resultCode);
                                        goods.errorMsg = storeGoodsResModel.resultDesc;
                                        GoodsRepository.update(goods);
                                        failCount ++;
                                    }
                                }
                            }
                        }
                        onBatchFinished();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // With an empty message nothing is marked here. The batch's goods stay
                        // pending and are marked by the final sweep in onBatchFinished.
                        if (TextUtils.isEmpty(msg)) {
                            onBatchFinished();
                        } else {
                            // Every goods row of the batch found locally is marked failed with the
                            // server code and message and counts as one failure.
                            for (StoreGoodsReqModel m : batch) {
                                Goods goods = GoodsRepository.findByExpressCompanyAndBillCode(SpConfig.getInstance().getExpressName(m.expressCompanyCode), m.billCode);
                                if (goods != null) {
                                    goods.status = -1;
                                    goods.errorCode = code;
                                    goods.errorMsg = "服务异常：" + msg;
                                    GoodsRepository.update(goods);
                                    failCount ++;
                                }
                            }
                            onBatchFinished();
                        }
                    }

                });
            }
        };

        executor.execute(runnable);
    }

    // 所有批次返回后，将仍未入库的单号标记为失败并展示结果
    private synchronized void onBatchFinished() {
        finishedCount.incrementAndGet();
        if (finishedCount.get() == totalBatches) {
            // Whatever getPending still returns counts as a failure with a retry message, e.g.
            // rows whose batch failed with an empty message.
            List<Goods> goodsList = GoodsRepository.getPending();
            if (goodsList != null) {
                for (Goods goods : goodsList) {
                    goods.status = -1;
                    goods.errorMsg = "入库结果未返回，请重试";
                    GoodsRepository.update(goods);
                    failCount ++;
                }
            }
            LoadingDialog.dismiss();
            ((InBoundContract.View) getView()).showStoreResult(successCount, failCount);
            finishedCount.set(0);
        }
    }
}
