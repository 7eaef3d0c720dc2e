/*
 * Defines the scan screen's presenter and view interfaces. The presenter side takes a receiver
 * lookup, a scan pickup, a pickup of selected parcels, and a local save of inbound goods. The view
 * side receives the outcome of each. For pickups, showPickupFailed is the shared failure callback
 * for both a rejected result and a failed request.
 */
package com.ixvoro.android.twinkle.ui.scan;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.request.ScanSelectPickupReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.model.response.ScanPickupResModel;
import com.ixvoro.android.twinkle.model.response.ScanSelectPickupResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface ScanContract {

    /**
     * Each of these calls is asynchronous, and its answer reaches the view through one of the show
     * methods below rather than a return value.
     */
    interface ScanPresenterContract extends MvpPresenter {
        /**
         * 查询收件人
         */
        void queryBillReceiver(BillReceiverReqModel request);

        /**
         * 勾选出库
         */
        void confirmPickup(ScanSelectPickupReqModel request);

        /**
         * 扫描出库
         */
        void pickupGoods(String billCode);

        /**
         * 保存入库数据
         */
        void saveGoods(List<Goods> goodsArrayList);
    }

    /**
     * The view must supply a Context through ViewContext, because the presenter uses it to show
     * its loading dialog before each request.
     */
    interface ScanViewContract extends ViewContext{
        /**
         * 显示收件人信息
         */
        void showBillReceiver(BillReceiverResModel model);

        /**
         * 显示出库信息
         */
        void showPickupResult(ScanPickupResModel model);

        /**
         * 显示勾选出库信息
         */
        void showSelectPickupResult(ScanSelectPickupResModel model);

        /**
         * 提示出库结果信息
         */
        void showPickupFailed(String billCode, String resultDesc);

        /**
         * 显示暂无收件人信息
         */
        void showManualReceiver(String billCode, String expressCompanyCode);

        /**
         * 保存入库数据操作结果
         */
        void showSaveResult(int newCount, int duplicateCount);

        /**
         * 显示错误信息
         */
        void showError(String errorMessage);
    }
}
