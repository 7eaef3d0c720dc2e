/*
 * Turns backend calls into callbacks. Each public method builds an Observer and hands the
 * ExpressApi Observable for that call to NetClient.request. The Observer passes a body to
 * ResultCallback.onSuccess. It passes a failure to onFailure after parseError has reduced it to a
 * code and message pair. All Observers share the subscriptions set, which dispose empties after
 * cancelling each entry, so an owner calls dispose once it no longer wants replies. parseError may
 * also open the login route and end the session before onFailure runs. getOcrUploadConfig alone
 * uses AppConfigApi and subscribes with its own schedulers.
 */
package com.ixvoro.android.twinkle.api;

import android.text.TextUtils;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.model.Express;
import com.ixvoro.android.twinkle.base.model.OCRImgUploadConfig;
import com.ixvoro.android.twinkle.base.model.Rejection;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.network.NetClient;
import com.ixvoro.android.twinkle.base.network.UrlConfig;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.BillSearchReqModel;
import com.ixvoro.android.twinkle.model.request.DailyOperateDetailsReqModel;
import com.ixvoro.android.twinkle.model.request.GoodsDetailReqBean;
import com.ixvoro.android.twinkle.model.request.GoodsListReqModel;
import com.ixvoro.android.twinkle.model.request.LoginReqModel;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.PickupListReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.ScanSelectPickupReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.DailyOperateDetailsResModel;
import com.ixvoro.android.twinkle.model.response.GoodsDetailResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.model.response.GoodsListResModel;
import com.ixvoro.android.twinkle.model.response.LoginResModel;
import com.ixvoro.android.twinkle.model.response.MonthOperateResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.model.response.PickupListResModel;
import com.ixvoro.android.twinkle.model.response.ProviderResModel;
import com.ixvoro.android.twinkle.model.response.PublickeyResModel;
import com.ixvoro.android.twinkle.model.response.ScanPickupResModel;
import com.ixvoro.android.twinkle.model.response.ScanSelectPickupResModel;
import com.ixvoro.android.twinkle.model.response.ShelfResModel;
import com.ixvoro.android.twinkle.model.response.StoreGoodsResModel;
import com.ixvoro.android.twinkle.model.response.TodayOperateResModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 网络请求仓库类
 */

public class NetworkRepository {

    /**
     * Callers get results only through this interface, because every public method of
     * NetworkRepository returns void and reports back from the Observer it builds.
     */
    public interface ResultCallback<T> {
        /**
         * Receives the body exactly as onNext delivered it, with no checks on the way;
         * getOcrUploadConfig may also pass null here, as its handleResult shows.
         */
        void onSuccess(T response);
        /**
         * Both strings come from parseError and are never null, but either may be empty; an empty
         * errorCode comes from timeouts, from unclassified exceptions, and from server messages
         * lacking a code before "::".
         */
        void onFailure(String errorCode, String errorMessage);
    }

    /**
     * Every request adds its Disposable here in onSubscribe. Entries leave only through dispose,
     * so finished requests stay in the set until dispose is called.
     */
    private HashSet<Disposable> subscriptions = new HashSet<>();

    /**
     * Every public method here follows the same pattern. An Observer forwards onNext to onSuccess
     * and onError to onFailure through parseError. It also records its Disposable so dispose can
     * stop it. NetClient.request does the subscribing.
     */
    @SuppressWarnings("unchecked")
    public void getPublicKey(final ResultCallback<PublickeyResModel> callback) {
        // A new anonymous Observer per call captures this call's callback, so each reply reaches
        // only the caller that asked for it, even with several requests in flight.
        Observer<PublickeyResModel> observer = new Observer<PublickeyResModel>() {
            @Override
            public void onNext(PublickeyResModel response) {
                // handleResult here only forwards to onSuccess; the only handleResult that does
                // more is the one in getOcrUploadConfig.
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {
                // parseError runs before the callback, so any login redirect and session logout it
                // triggers have already happened by the time onFailure is reached.
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            // Completion does nothing, so a stream that completes without emitting a value calls
            // neither onSuccess nor onFailure, and the caller hears nothing for that request.
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe is the only place the Disposable is kept. Without it, dispose could
                // not stop this request.
                subscriptions.add(d);
            }

            private void handleResult(PublickeyResModel response) {
                callback.onSuccess(response);
            }
        };
        // getApiService reads UrlConfig.getApiBaseUrl() on every call, so a base URL changed
        // between two requests takes effect on the next request made.
        NetClient.request(getApiService().getPublicKey(), observer);
    }

    @SuppressWarnings("unchecked")
    public void login(LoginReqModel reqModel, final ResultCallback<LoginResModel> callback) {
        Observer<LoginResModel> observer = new Observer<LoginResModel>() {
            @Override
            public void onNext(LoginResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(LoginResModel response) {
                callback.onSuccess(response);
            }
        };
        // The three LoginReqModel fields go out as separate arguments in the order userName,
        // password, code; a null reqModel throws here, in the caller's thread, before any request
        // starts and without reaching onFailure.
        NetClient.request(getApiService().login(
                reqModel.userName, reqModel.password, reqModel.code), observer);
    }

    @SuppressWarnings("unchecked")
    public void logout(final ResultCallback<LoginResModel> callback) {
        Observer<LoginResModel> observer = new Observer<LoginResModel>() {
            @Override
            public void onNext(LoginResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(LoginResModel response) {
                callback.onSuccess(response);
            }
        };
        // The reply of ExpressApi.logout() is read as a LoginResModel.
        NetClient.request(getApiService().logout(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getProviders(final ResultCallback<List<ProviderResModel>> callback) {
        Observer<List<ProviderResModel>> observer = new Observer<List<ProviderResModel>>() {
            @Override
            public void onNext(List<ProviderResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<ProviderResModel> response) {
                callback.onSuccess(response);
            }
        };
        // The provider list is passed to onSuccess unchanged, so an empty list counts as a success
        // and not as a failure.
        NetClient.request(getApiService().getServiceProviders(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getSiteInfo(final ResultCallback<SiteInfo> callback) {
        Observer<SiteInfo> observer = new Observer<SiteInfo>() {
            @Override
            public void onNext(SiteInfo response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(SiteInfo response) {
                callback.onSuccess(response);
            }
        };
        // getSiteInfo replies with a single SiteInfo object rather than a list.
        NetClient.request(getApiService().getSiteInfo(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getRejections(final ResultCallback<List<Rejection>> callback) {
        Observer<List<Rejection>> observer = new Observer<List<Rejection>>() {
            @Override
            public void onNext(List<Rejection> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<Rejection> response) {
                callback.onSuccess(response);
            }
        };
        // The Rejection list from getRejectReasons reaches the callback with no filtering or
        // sorting.
        NetClient.request(getApiService().getRejectReasons(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getShelves(final ResultCallback<List<ShelfResModel>> callback) {
        Observer<List<ShelfResModel>> observer = new Observer<List<ShelfResModel>>() {
            @Override
            public void onNext(List<ShelfResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<ShelfResModel> response) {
                callback.onSuccess(response);
            }
        };
        // getShelves takes no arguments, and the ShelfResModel list is delivered as received.
        NetClient.request(getApiService().getShelves(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getExpresses(final ResultCallback<List<Express>> callback) {
        Observer<List<Express>> observer = new Observer<List<Express>>() {
            @Override
            public void onNext(List<Express> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<Express> response) {
                callback.onSuccess(response);
            }
        };
        // The Express list comes from getExpressCompanies and passes through unchanged, empty
        // included.
        NetClient.request(getApiService().getExpressCompanies(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getOcrUploadConfig(final ResultCallback<OCRImgUploadConfig> callback) {
        // The Observable is built before the Observer, from AppConfigApi rather than ExpressApi,
        // so this one request goes to the OSS base URL instead of the API base URL.
        Observable<OCRImgUploadConfig> observable = getAppConfigApiService().getAppConfig();
        Observer<OCRImgUploadConfig> observer = new Observer<OCRImgUploadConfig>() {
            @Override
            public void onNext(OCRImgUploadConfig response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable is stored as in the other requests, so dispose cancels this
                // request too, even though it does not go through NetClient.request.
                subscriptions.add(d);
            }

            private void handleResult(OCRImgUploadConfig response) {
                // If the callback's onSuccess throws any Exception, it is called a second time
                // with null. A callback must therefore accept null here, and it may see onSuccess
                // twice for one reply, the first run having stopped partway.
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onSuccess(null);
                }
            }
        };
        // Subscribing here directly: the request and its unsubscription run on RxJava's io
        // scheduler, while onNext, onError and so the callbacks run on the Android main thread,
        // where UI work is allowed.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @SuppressWarnings("unchecked")
    public void getTodayOperate(final ResultCallback<TodayOperateResModel> callback) {
        Observer<TodayOperateResModel> observer = new Observer<TodayOperateResModel>() {
            @Override
            public void onNext(TodayOperateResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(TodayOperateResModel response) {
                callback.onSuccess(response);
            }
        };
        // getTodayOperateCounts takes no arguments and yields one TodayOperateResModel.
        NetClient.request(getApiService().getTodayOperateCounts(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getGoodsListItems(final ResultCallback<List<GoodsListItemResModel>> callback) {
        Observer<List<GoodsListItemResModel>> observer = new Observer<List<GoodsListItemResModel>>() {
            @Override
            public void onNext(List<GoodsListItemResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<GoodsListItemResModel> response) {
                callback.onSuccess(response);
            }
        };
        // getIndexGoodsList takes no arguments, unlike getGoodsList below, which passes status,
        // page, size and ordering.
        NetClient.request(getApiService().getIndexGoodsList(), observer);
    }

    @SuppressWarnings("unchecked")
    public void getBillReceiver(BillReceiverReqModel reqModel,
                            final ResultCallback<BillReceiverResModel> callback) {
        Observer<BillReceiverResModel> observer = new Observer<BillReceiverResModel>() {
            @Override
            public void onNext(BillReceiverResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(BillReceiverResModel response) {
                callback.onSuccess(response);
            }
        };
        // Only billCode and expressCompanyCode are sent. The same pair is what getGoodsDetail,
        // rejectGoods, sendSms, scanSelectPickup and storeSingleGoods send.
        NetClient.request(getApiService().getBillReceiver(reqModel.billCode, reqModel.expressCompanyCode), observer);
    }

    @SuppressWarnings("unchecked")
    public void storeGoods(List<StoreGoodsReqModel> reqModel,
                      final ResultCallback<List<StoreGoodsResModel>> callback) {
        Observer<List<StoreGoodsResModel>> observer = new Observer<List<StoreGoodsResModel>>() {
            @Override
            public void onNext(List<StoreGoodsResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<StoreGoodsResModel> response) {
                callback.onSuccess(response);
            }
        };
        // The whole list is serialized by JsonUtil.toJson into one string argument, so a batch
        // goes out in a single request and the reply comes back as a list of StoreGoodsResModel.
        NetClient.request(getApiService().getStoreGoods(JsonUtil.toJson(reqModel)), observer);
    }

    @SuppressWarnings("unchecked")
    public void getPickupList(PickupListReqModel reqModel,
                              final ResultCallback<List<PickupListResModel>> callback) {
        Observer<List<PickupListResModel>> observer = new Observer<List<PickupListResModel>>() {
            @Override
            public void onNext(List<PickupListResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<PickupListResModel> response) {
                callback.onSuccess(response);
            }
        };
        // pickupType and pickupData are passed unchanged as two arguments, with no checks or
        // defaults added here.
        NetClient.request(getApiService().getPickupList(
                reqModel.pickupType, reqModel.pickupData), observer);
    }

    @SuppressWarnings("unchecked")
    public void pickupGoods(List<PickupGoodsReqModel> reqModel,
                            final ResultCallback<List<PickupGoodsResModel>> callback) {
        Observer<List<PickupGoodsResModel>> observer = new Observer<List<PickupGoodsResModel>>() {
            @Override
            public void onNext(List<PickupGoodsResModel> response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(List<PickupGoodsResModel> response) {
                callback.onSuccess(response);
            }
        };
        // As in storeGoods, the list goes out as one JSON string from JsonUtil.toJson. The method
        // sends whatever the list holds, with no check for an empty list.
        NetClient.request(getApiService().getPickupGoods(JsonUtil.toJson(reqModel)), observer);
    }

    @SuppressWarnings("unchecked")
    public void scanPickup(final String barCode, final ResultCallback<ScanPickupResModel> callback) {
        Observer<ScanPickupResModel> observer = new Observer<ScanPickupResModel>() {
            @Override
            public void onNext(ScanPickupResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(ScanPickupResModel response) {
                callback.onSuccess(response);
            }
        };
        // The scanned barCode is sent unchanged to getOptionalPickup, with no trimming and no
        // check for an empty string.
        NetClient.request(getApiService().getOptionalPickup(barCode), observer);
    }

    @SuppressWarnings("unchecked")
    public void scanSelectPickup(
            ScanSelectPickupReqModel reqModel,
            final ResultCallback<ScanSelectPickupResModel> callback) {
        Observer<ScanSelectPickupResModel> observer = new Observer<ScanSelectPickupResModel>() {
            @Override
            public void onNext(ScanSelectPickupResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(ScanSelectPickupResModel response) {
                callback.onSuccess(response);
            }
        };
        // Confirmation goes through confirmPickup and carries only the bill code and company code
        // from the request model.
        NetClient.request(getApiService().confirmPickup(
                reqModel.billCode, reqModel.expressCompanyCode), observer);
    }

    @SuppressWarnings("unchecked")
    public void getGoodsList(GoodsListReqModel reqModel,
                             final ResultCallback<GoodsListResModel> callback) {
        Observer<GoodsListResModel> observer = new Observer<GoodsListResModel>() {
            @Override
            public void onNext(GoodsListResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(GoodsListResModel response) {
                callback.onSuccess(response);
            }
        };
        // All four fields go through unchanged, in the order goodsStatusCode, currentPage,
        // pageSize, orderBy; no paging defaults are filled in here, so the caller must set them.
        NetClient.request(getApiService().getGoodsList(
                reqModel.goodsStatusCode, reqModel.currentPage, reqModel.pageSize, reqModel.orderBy), observer);
    }

    @SuppressWarnings("unchecked")
    public void rejectGoods(RejectGoodsReqModel reqModel,
                            final ResultCallback<BillStatusResModel> callback) {
        Observer<BillStatusResModel> observer = new Observer<BillStatusResModel>() {
            @Override
            public void onNext(BillStatusResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(BillStatusResModel response) {
                callback.onSuccess(response);
            }
        };
        // rejectReason is sent along with the bill pair. The reply is a BillStatusResModel, the
        // same type that sendSms and storeSingleGoods deliver.
        NetClient.request(getApiService().rejectGoods(
                reqModel.billCode, reqModel.expressCompanyCode, reqModel.rejectReason), observer);
    }

    @SuppressWarnings("unchecked")
    public void sendSms(SendSmsReqModel reqModel,
                            final ResultCallback<BillStatusResModel> callback) {
        Observer<BillStatusResModel> observer = new Observer<BillStatusResModel>() {
            @Override
            public void onNext(BillStatusResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(BillStatusResModel response) {
                callback.onSuccess(response);
            }
        };
        // sendSms calls resendSms with the same billCode and expressCompanyCode pair that
        // rejectGoods uses, and nothing else.
        NetClient.request(getApiService().resendSms(
                reqModel.billCode, reqModel.expressCompanyCode), observer);
    }


    @SuppressWarnings("unchecked")
    public void getGoodsDetail(GoodsDetailReqBean reqModel, final ResultCallback<GoodsDetailResModel> callback) {
        Observer<GoodsDetailResModel> observer = new Observer<GoodsDetailResModel>() {
            @Override
            public void onNext(GoodsDetailResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(GoodsDetailResModel response) {
                callback.onSuccess(response);
            }
        };
        // GoodsDetailReqBean supplies billCode and expressCompanyCode, which go to getBillDetail
        // as two separate arguments.
        NetClient.request(getApiService().getBillDetail(reqModel.billCode, reqModel.expressCompanyCode), observer);
    }

    @SuppressWarnings("unchecked")
    public void searchBill(BillSearchReqModel reqModel, final ResultCallback<GoodsListResModel> callback) {
        Observer<GoodsListResModel> observer = new Observer<GoodsListResModel>() {
            @Override
            public void onNext(GoodsListResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(GoodsListResModel response) {
                callback.onSuccess(response);
            }
        };
        // searchBills gets queryInfo, currentPage and pageSize in that order. It replies with the
        // same GoodsListResModel type as getGoodsList.
        NetClient.request(getApiService().searchBills(reqModel.queryInfo, reqModel.currentPage, reqModel.pageSize), observer);
    }

    @SuppressWarnings("unchecked")
    public void storeSingleGoods(StoreGoodsReqModel reqModel, final ResultCallback<BillStatusResModel> callback) {
        Observer<BillStatusResModel> observer = new Observer<BillStatusResModel>() {
            @Override
            public void onNext(BillStatusResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(BillStatusResModel response) {
                callback.onSuccess(response);
            }
        };
        // Five fields of the StoreGoodsReqModel are sent to editBillInfo: billCode,
        // expressCompanyCode, receiverName, receiverPhone and goodsNumber. Any other fields of the
        // model are not sent by this call.
        NetClient.request(getApiService().editBillInfo(reqModel.billCode, reqModel.expressCompanyCode, reqModel.receiverName,reqModel.receiverPhone,reqModel.goodsNumber), observer);
    }

    @SuppressWarnings("unchecked")
    public void getMonthOperate(String month, final ResultCallback<MonthOperateResModel> callback) {
        Observer<MonthOperateResModel> observer = new Observer<MonthOperateResModel>() {
            @Override
            public void onNext(MonthOperateResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(MonthOperateResModel response) {
                callback.onSuccess(response);
            }
        };
        // The month string is passed unchanged, followed by the fixed arguments 1 and 50, which
        // callers of getMonthOperate cannot change.
        NetClient.request(getApiService().getMonthOperateCounts(month, 1, 50), observer);
    }

    @SuppressWarnings("unchecked")
    public void getDailyOperateDetails(DailyOperateDetailsReqModel reqModel, final ResultCallback<DailyOperateDetailsResModel> callback) {
        Observer<DailyOperateDetailsResModel> observer = new Observer<DailyOperateDetailsResModel>() {
            @Override
            public void onNext(DailyOperateDetailsResModel response) {
                handleResult(response);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String[] errors = parseError(e);
                callback.onFailure(errors[0], errors[1]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            private void handleResult(DailyOperateDetailsResModel response) {
                callback.onSuccess(response);
            }
        };
        // date, currentPage and pageSize come from the request model and are passed in that order,
        // with no defaults filled in.
        NetClient.request(getApiService().getDailyOperateDetails(reqModel.date, reqModel.currentPage, reqModel.pageSize), observer);
    }

    private String [] parseError(Throwable e){
        // The exception class is logged at info level before classification, so the log records
        // the raw type even when the result is an empty code and message.
        Logger.info("Http",e.getClass().toString());

        String[] errors  ;
        // Only an UnknownServiceException can yield a non-empty error code; the socket branch and
        // the fallback both set the code to an empty string.
        if(e instanceof UnknownServiceException){
           // An UnknownServiceException carries the server error as "code::message". Splitting on
           // the first "::" turns "E01::text" into {"E01", "text"} and "E01::" into {"E01", ""}.
           // Every caller reads both elements, so a message without "::" (or none) becomes the
           // message with an empty code.
           errors  = (e.getMessage() == null ? "" : e.getMessage()).split("::", 2);
           // The split limit of 2 caps the array at two elements, so only a one-element result
           // reaches this check. Later separators stay in the message, as in "E01::a::b", which
           // gives {"E01", "a::b"}.
           if (errors.length < 2) {
               errors = new String[]{"", errors[0]};
           }
        }else if (e instanceof SocketException
                || e instanceof SocketTimeoutException) {
            // SocketTimeoutException extends InterruptedIOException, not SocketException, so it
            // needs its own test. Both cases give an empty code and the fixed message 服务请求超时,
            // meaning the service request timed out.
            errors = new String[]{"","服务请求超时"};
        }else {
            // Any other Throwable yields two empty strings, so a callback that shows errorMessage
            // shows nothing unless it supplies its own fallback text.
            errors  = new String []{"",""};
        }
        // Either test forces a return to login. One is the code 1106, as in a message
        // "1106::expired". The other is the text 403 anywhere in e.toString(), which covers the
        // class name and the message, so any exception type can match.
        if (TextUtils.equals("1106",errors[0]) || e.toString().contains("403")){
            //踢回登录页面
            BestRoute.build("/login/LoginActivity").navigation();
            // The session is cleared after the login route is requested. parseError still returns
            // normally, so the calling Observer goes on to call onFailure with this same pair.
            SessionManager.getInstance().logout();
        }

        // Logged at error level with the final pair, so the log shows exactly what onFailure
        // receives, including the empty strings.
        Logger.error("Http","errorCode: "+errors[0]+", errorMessage: "+errors[1]);
        return errors;
    }

    /**
     * 停止监听
     */
    public void dispose() {
        // Removing through the iterator rather than through the set avoids
        // ConcurrentModificationException while the loop runs.
        Iterator<Disposable> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            // Disposing a pending request stops its Observer from receiving further onNext or
            // onError calls, so that request's callback is not called.
            disposable.dispose();
            // When the loop ends the set is empty, and later requests add their own Disposables
            // again, so the repository stays usable after dispose.
            iterator.remove();
        }
    }

    /**
     * Every request method except getOcrUploadConfig gets its service here, created through
     * NetClient.createService against the API base URL.
     */
    private ExpressApi getApiService() {
        return NetClient.createService(ExpressApi.class, UrlConfig.getApiBaseUrl());
    }

    /**
     * Only getOcrUploadConfig uses this. It targets UrlConfig.getOssBaseUrl() rather than the API
     * base URL that getApiService uses.
     */
    private AppConfigApi getAppConfigApiService() {
        return NetClient.createService(AppConfigApi.class, UrlConfig.getOssBaseUrl());
    }

}
