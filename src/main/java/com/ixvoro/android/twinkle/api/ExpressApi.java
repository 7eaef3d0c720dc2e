/*
 * Declares the Retrofit service for the express-parcel backend, covering security, parcel handling
 * and statistics endpoints. Every call is a POST whose result comes wrapped in BizResponse and is
 * emitted through an RxJava Observable, so the request runs only once the Observable is
 * subscribed. Methods that take parameters are marked FormUrlEncoded and send each argument as a
 * named form field. Methods with no parameters send a bare POST. Paged lists take page and rows.
 * Many parcel operations identify a bill by billCode together with expressCompanyCode.
 */
package com.ixvoro.android.twinkle.api;

import com.ixvoro.android.twinkle.base.model.BizResponse;
import com.ixvoro.android.twinkle.base.model.Express;
import com.ixvoro.android.twinkle.base.model.Rejection;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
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

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExpressApi {

    /**
     * Takes no parameters, so it is not form-encoded and posts an empty request.
     */
    @POST("api/security/publicKey")
    Observable<BizResponse<PublickeyResModel>> getPublicKey();

    /**
     * FormUrlEncoded is required here because Retrofit rejects Field parameters on a method
     * without it; the same holds for every other method that takes Field arguments.
     */
    @FormUrlEncoded
    @POST("api/security/login")
    Observable<BizResponse<LoginResModel>> login(@Field("username") String username,
                                        @Field("password") String password,
                                        @Field("code") String code);

    @POST("api/security/logout")
    Observable<BizResponse<LoginResModel>> logout();

    @POST("api/express/expressCompanies")
    Observable<BizResponse<List<Express>>> getExpressCompanies();

    /**
     * The Java parameter goodsStatus is sent under the wire name goodsStatusCode, so renaming the
     * parameter changes nothing but editing the annotation does. The int page and rows values go
     * out as their decimal text.
     */
    @FormUrlEncoded
    @POST("api/express/goodsList")
    Observable<BizResponse<GoodsListResModel>> getGoodsList(@Field("goodsStatusCode") String goodsStatus,
                                                   @Field("page") int page,
                                                   @Field("rows") int rows,
                                                   @Field("orderBy") String orderBy);

    /**
     * The bill codes travel as one String field, so the caller must join or encode the list before
     * calling.
     */
    @FormUrlEncoded
    @POST("api/express/storeGoods")
    Observable<BizResponse<List<StoreGoodsResModel>>> getStoreGoods(@Field("billCodeList") String billCodeList);

    /**
     * The whole goods list is sent as a single form field whose value the caller serializes
     * beforehand.
     */
    @FormUrlEncoded
    @POST("api/express/pickupGoods")
    Observable<BizResponse<List<PickupGoodsResModel>>> getPickupGoods(@Field("goodsList") String pickupGoodsListJson);

    @FormUrlEncoded
    @POST("api/express/billDetail")
    Observable<BizResponse<GoodsDetailResModel>> getBillDetail(@Field("billCode") String billCode,
                                                      @Field("expressCompanyCode") String expressCompanyCode);

    /**
     * All five values, including goodsNumber, are sent as strings. A null argument leaves that
     * field out of the form, because Retrofit ignores null Field values.
     */
    @FormUrlEncoded
    @POST("api/express/billInfoEdit")
    Observable<BizResponse<BillStatusResModel>> editBillInfo(@Field("billCode") String billCode,
                                                    @Field("expressCompanyCode") String expressCompanyCode,
                                                    @Field("receiverName") String receiverName,
                                                    @Field("receiverPhone") String receiverPhone,
                                                    @Field("goodsNumber") String goodsNumber);

    @FormUrlEncoded
    @POST("api/express/resendSms")
    Observable<BizResponse<BillStatusResModel>> resendSms(@Field("billCode") String billCode,
                                                 @Field("expressCompanyCode") String expressCompanyCode);

    @POST("api/express/serviceProvides")
    Observable<BizResponse<List<ProviderResModel>>> getServiceProviders();

    @POST("api/express/rejectReasons")
    Observable<BizResponse<List<Rejection>>> getRejectReasons();

    /**
     * Uses the same billCode and expressCompanyCode pair as getBillDetail but yields only the
     * receiver model.
     */
    @FormUrlEncoded
    @POST("api/express/billReceiver")
    Observable<BizResponse<BillReceiverResModel>> getBillReceiver(@Field("billCode") String billCode,
                                                         @Field("expressCompanyCode") String expressCompanyCode);

    @FormUrlEncoded
    @POST("api/express/rejectGoods")
    Observable<BizResponse<BillStatusResModel>> rejectGoods(@Field("billCode") String billCode,
                                                   @Field("expressCompanyCode") String expressCompanyCode,
                                                   @Field("rejectReason") String rejectReason);

    /**
     * Both the selector and its data are free strings, so their pairing is up to the caller and
     * the server.
     */
    @FormUrlEncoded
    @POST("api/express/pickupList")
    Observable<BizResponse<List<PickupListResModel>>> getPickupList(@Field("pickupType") String pickupType,
                                                           @Field("pickupData") String pickupData);

    /**
     * Sends only billCode, whereas confirmPickup below also needs expressCompanyCode to pin down
     * one bill.
     */
    @FormUrlEncoded
    @POST("api/express/optionalPickup")
    Observable<BizResponse<ScanPickupResModel>> getOptionalPickup(@Field("billCode") String billCode);

    @FormUrlEncoded
    @POST("api/express/confirmPickup")
    Observable<BizResponse<ScanSelectPickupResModel>> confirmPickup(@Field("billCode") String billCode,
                                                           @Field("expressCompanyCode") String expressCompanyCode);

    /**
     * Paged like the goods lists, with the month given as a string in monthStr.
     */
    @FormUrlEncoded
    @POST("api/statistics/monthOperateCounts")
    Observable<BizResponse<MonthOperateResModel>> getMonthOperateCounts(@Field("monthStr") String monthStr,
                                                               @Field("page") int page,
                                                               @Field("rows") int rows);

    @POST("api/statistics/todayOperateCounts")
    Observable<BizResponse<TodayOperateResModel>> getTodayOperateCounts();

    /**
     * Same paging scheme as the monthly counts, keyed by a single day string.
     */
    @FormUrlEncoded
    @POST("api/statistics/dailyOperateDetails")
    Observable<BizResponse<DailyOperateDetailsResModel>> getDailyOperateDetails(@Field("dayStr") String dayStr,
                                                                       @Field("page") int page,
                                                                       @Field("rows") int rows);

    /**
     * Returns the same GoodsListResModel as getGoodsList, so one paging and display path can serve
     * both search results and status lists.
     */
    @FormUrlEncoded
    @POST("api/express/billSearch")
    Observable<BizResponse<GoodsListResModel>> searchBills(@Field("queryInfo") String queryInfo,
                                                  @Field("page") int page,
                                                  @Field("rows") int rows);

    @POST("api/express/shelves")
    Observable<BizResponse<List<ShelfResModel>>> getShelves();

    /**
     * Unlike getGoodsList this takes no paging fields and yields a plain list.
     */
    @POST("api/express/indexGoodsList")
    Observable<BizResponse<List<GoodsListItemResModel>>> getIndexGoodsList();

    @POST("api/express/serviceSiteInfo")
    Observable<BizResponse<SiteInfo>> getSiteInfo();

}
