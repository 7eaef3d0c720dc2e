/*
 * Implements the scan presenter. Three of its calls send a network request and route the answer to
 * the view. queryBillReceiver falls back to manual receiver entry. The two pickup calls report any
 * result code other than success through showPickupFailed. saveGoods runs on an IO thread. It
 * drops goods already stored locally, inserts the rest in reverse order, and reports new and
 * duplicate counts on the main thread. Those counts live in two presenter fields that are shared
 * across calls and reset after each report or on detach.
 */
package com.ixvoro.android.twinkle.ui.scan;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.ScanSelectPickupReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.model.response.ScanPickupResModel;
import com.ixvoro.android.twinkle.model.response.ScanSelectPickupResModel;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ScanPresenter extends BasePresenter implements ScanContract.ScanPresenterContract {

    /**
     * Running tallies written by saveGoods on the IO thread and read on the main thread. They stay
     * at zero between saves, so every report starts from a clean count.
     */
    private int newCount = 0;
    private int duplicateCount = 0;

    public ScanPresenter(ScanContract.ScanViewContract view) {
        super(view);
    }

    /**
     * Clears the tallies along with the base teardown, so a save that is cut short cannot leak its
     * counts into the next screen session.
     */
    @Override
    public void detach() {
        super.detach();
        newCount = 0;
        duplicateCount = 0;
    }

    @Override
    public void queryBillReceiver(final BillReceiverReqModel request) {
        // The dialog is dismissed first in both callbacks, so it closes whether the lookup
        // succeeds or fails.
        LoadingDialog.show(getView().getContext(), "正在获取收件人信息");
        requester.getBillReceiver(request, new NetworkRepository.ResultCallback<BillReceiverResModel>() {
            @Override
            public void onSuccess(BillReceiverResModel model) {
                LoadingDialog.dismiss();
                // A successful call with no body means the server has no receiver for this bill.
                // The view is then asked to collect the receiver by hand, using the bill code and
                // company code from the original request.
                if (model == null) {
                    ((ScanContract.ScanViewContract) getView()).showManualReceiver(request.billCode, request.expressCompanyCode);
                } else {
                    ((ScanContract.ScanViewContract) getView()).showBillReceiver(model);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                ToastUtils.showShort(message);
                // On failure, the error message is toasted first. The manual entry fallback is
                // offered only when a site is stored in the session. Without one, the user sees
                // just the toast.
                if (SessionManager.getInstance().getSiteInfo() != null) {
                    ((ScanContract.ScanViewContract) getView()).showManualReceiver(request.billCode, request.expressCompanyCode);
                }
            }
        });
    }

    @Override
    public void pickupGoods(final String billCode) {
        LoadingDialog.show(getView().getContext(), "正在出库");
        requester.scanPickup(billCode, new NetworkRepository.ResultCallback<ScanPickupResModel>() {
            @Override
            public void onSuccess(ScanPickupResModel model) {
                LoadingDialog.dismiss();
                // resultCode 1 (handed over) and 3 (several parcels to choose from) pass the whole
                // model to the view. Any other code is a failure shown with its reason.
                if (model.resultCode != 1 && model.resultCode != 3) {
                    ((ScanContract.ScanViewContract) getView()).showPickupFailed(billCode, model.resultDesc);
                } else {
                    ((ScanContract.ScanViewContract) getView()).showPickupResult(model);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                ((ScanContract.ScanViewContract) getView()).showPickupFailed(billCode, message);
            }
        });
    }

    @Override
    public void confirmPickup(final ScanSelectPickupReqModel request) {
        LoadingDialog.show(getView().getContext(), "确认出库中");
        requester.scanSelectPickup(request, new NetworkRepository.ResultCallback<ScanSelectPickupResModel>() {
            @Override
            public void onSuccess(ScanSelectPickupResModel model) {
                LoadingDialog.dismiss();
                // 1 is success and passes the full result on; any other code is a failure shown
                // with its reason.
                if (model.resultCode != 1) {
                    ((ScanContract.ScanViewContract) getView()).showPickupFailed(request.billCode, model.resultDesc);
                } else {
                    ((ScanContract.ScanViewContract) getView()).showSelectPickupResult(model);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismiss();
                ((ScanContract.ScanViewContract) getView()).showPickupFailed(request.billCode, message);
            }
        });
    }

    @Override
    public void saveGoods(final List<Goods> goods) {

        // The list passed in is changed in place by the worker below: duplicates are removed and
        // the rest are reversed. The caller's list therefore no longer holds what it passed in.
        LoadingDialog.show(getView().getContext(), "正在保存数据", false);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    // An explicit Iterator is used so items can be removed while walking the list.
                    // Calling List.remove inside a for-each loop would throw
                    // ConcurrentModificationException.
                    Iterator<Goods> iterator = goods.iterator();
                    while (iterator.hasNext()) {
                        Goods g = iterator.next();
                        // A parcel counts as a duplicate when a stored row has the same express
                        // company name and bill code. For example, with three scanned items of
                        // which one is already stored, that item is removed, duplicateCount
                        // becomes 1, newCount becomes 2, and two items are inserted.
                        if (GoodsRepository.findByExpressCompanyAndBillCode(g.expressCompanyName, g.billCode) != null) {
                            iterator.remove();
                            duplicateCount++;
                        } else {
                            newCount++;
                        }
                    }
                    // 反序后再保存
                    Collections.reverse(goods);
                    // An empty list still reaches insert, and the view is told 0 new items. Any
                    // exception from lookup or insert goes to onError.
                    GoodsRepository.insert(goods);
                    // True is the only value emitted, and only after insert returns. An exception
                    // from any lookup or from insert skips this and goes to onError instead.
                    e.onNext(true);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Boolean>() {

                    // Held so that the subscription can be disposed of from the terminal callbacks
                    // below.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean o) {
                        if (o) {
                            ((ScanContract.ScanViewContract) getView()).showSaveResult(newCount, duplicateCount);
                        }
                        // The tallies are reset here, after the view has read them, so the next
                        // saveGoods starts counting from zero.
                        newCount = 0;
                        duplicateCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((ScanContract.ScanViewContract) getView()).showError(e.getMessage());
                        // After an error, the message goes to the view and the subscription is
                        // disposed. The tallies are not reset on this path.
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

}
