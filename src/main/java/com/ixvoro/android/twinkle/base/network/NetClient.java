/*
 * Builds Retrofit service proxies and runs their RxJava calls through one pipeline. createService
 * makes each API interface once. Each proxy gets a Jackson converter that shares JsonUtil's
 * mapper, an RxJava2 call adapter, and an OkHttp client that passes requests through
 * NetInterceptor and then the monitor interceptor. request checks connectivity, then unwraps each
 * BizResponse envelope through bizResponseTransformer. The call runs on the IO scheduler and
 * results reach the observer on the main thread. A failed envelope becomes an
 * UnknownServiceException error, and monitor events go to BsLogReporter.
 */
package com.ixvoro.android.twinkle.base.network;

import android.text.TextUtils;

import com.ixvoro.android.netmonitor.core.NetMonitorInterceptor;
import com.ixvoro.android.netmonitor.core.NetMonitorListener;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;
import com.ixvoro.android.netstate.BestNetState;
import com.ixvoro.android.twinkle.base.diagnostics.BsLogReporter;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.model.BizResponse;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.LoadingDialog;
import com.ixvoro.android.twinkle.base.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Description:Retrofit请求框架
 */
public class NetClient {


    /**
     * Holds one proxy per API interface class for the life of the process; createService fills it
     * and nothing clears it.
     */
    private static final HashMap<Class, Object> serviceCache = new HashMap<>();  //service 缓存

    //请求异常监控
    private static final NetMonitorListener monitorListener = new NetMonitorListener() {
        @Override
        public void onNetMonitor(NetMonitorModel monitorModel, boolean isStandardError) {
            // Every monitored request is reported, whether or not isStandardError is set.
            BsLogReporter.reportNetMonitor(monitorModel);
        }
    };

    /**
     * 创建Service
     */
    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> service, String baseUrl) {
        T apiService;
        // A hit is looked up by the interface class alone, so once a proxy for that class exists,
        // the baseUrl passed on later calls is not used.
        if(serviceCache.containsKey(service)) {
            Logger.info("NetUtil", "use cache ");
            apiService = (T) serviceCache.get(service);
        } else {
            apiService = new Retrofit.Builder()
                    .addConverterFactory(JacksonConverterFactory.create(JsonUtil.getMapper()))  //自定义转换
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //RxJava 转换
                    .baseUrl(baseUrl)
                    .client(buildHttpClient())  //拦截器
                    .build()
                    .create(service); //创建service
            serviceCache.put(service, apiService);
        }
        return apiService;
    }

    /**
     * 添加拦截器
     */
    private static OkHttpClient buildHttpClient() {
        // Each service gets its own client with 20-second connect and read timeouts. Interceptors
        // run in the order added, so the monitor interceptor sees the request after NetInterceptor
        // has added its headers. With retryOnConnectionFailure off, a failed connection surfaces
        // as an error instead of being retried quietly.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20,TimeUnit.SECONDS)
                .addInterceptor(new NetInterceptor())
                .addInterceptor(createMonitorInterceptor())
                .retryOnConnectionFailure(false)  //失败重试
                .build();
    }

    /**
     * The monitor interceptor reports through the single shared monitorListener.
     */
    private static NetMonitorInterceptor createMonitorInterceptor() {
        NetMonitorInterceptor interceptor =  new NetMonitorInterceptor();
        interceptor.setMonitorListener(monitorListener);
        return interceptor;
    }


    /**
     * 发起网络请求
     */
    public static <T> void request(Observable observable, Observer<T> observer) {
        // With no network the call is never subscribed: the user gets a toast, any loading dialog
        // is closed, and the observer receives no callback at all.
        if(!BestNetState.isNetworkAvailable()) {
            ToastUtils.showShort("请检查你的网络");
            LoadingDialog.dismiss();
        } else {
            // The observable must emit BizResponse<T>; because it is taken raw, the element type
            // is only checked when the transformer's flatMap runs. Work and disposal happen on the
            // IO scheduler, and results arrive on the Android main thread.
            observable.compose(NetClient.<T>bizResponseTransformer())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * 统一处理解析
     */
    private static <T> ObservableTransformer<BizResponse<T>, T> bizResponseTransformer() {
        return new ObservableTransformer<BizResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BizResponse<T>> upstream) {
                // Each envelope maps to exactly one result or one error.
                return  upstream.flatMap(new Function<BizResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(BizResponse<T> response) throws Exception {
                        ObservableSource<T> source;
                        // The whole envelope is logged as JSON for every response, before it is
                        // judged.
                        Logger.info("NetUtil", "response:" + JsonUtil.toJson(response));
                        // Status 1 is the only success value, and its result field is passed on.
                        // Any other status becomes an UnknownServiceException: errorCode "2001"
                        // with errorInfo "bad" gives the message "2001::bad". errorCode "1106"
                        // always gets the fixed re-login text in place of errorInfo.
                        if(response.status == 1)
                            source = NetClient.just(response.result);
                        else {
                            Logger.error("NetUtil", response.status+","+response.errorCode +", " + response.errorInfo);
                            if(TextUtils.equals("1106", response.errorCode))
                                source = Observable.error(new UnknownServiceException(response.errorCode + "::" + "用户信息过期，验证失败，请重新登录"));
                            else
                                source = Observable.error(new UnknownServiceException(response.errorCode + "::" + response.errorInfo));
                        }
                        return source;
                    }
                });
            }
        };
    }

    /**
     * Emits the value lazily, at subscription time, and then completes; an exception thrown while
     * emitting goes to onError instead of escaping subscribe.
     */
    private static <T> Observable<T> just(final T value) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(value);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }
}
