/*
 * Drives the base-data sync steps inherited from BasePresenter and reports each one to the view as
 * a labelled percentage. The four steps report 0, 25, 50 and 75, and the end of a run reports 100,
 * whether it succeeded or failed. Each step override reports first, then runs the superclass's
 * version of that step 300 ms later.
 */
package com.ixvoro.android.twinkle.ui.my;

import android.os.Handler;

import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.ui.base.BasePresenter;

/**
 * 我的页面基础数据同步的 presenter
 */
public class SyncPresenterImpl extends BasePresenter<MyContract.SyncView> implements MyContract.SyncPresenter {

    public SyncPresenterImpl(MyContract.SyncView view) {
        super(view);
    }
    @Override
    public void syncUserInfo() {
        getView().showSyncProgress("正在同步个人信息", 0);
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. The qualified SyncPresenterImpl.super is needed because plain super inside the
        // anonymous Runnable would refer to Object.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncPresenterImpl.super.syncUserInfo();
            }
        }, 300L);
    }


    @Override
    public void syncExpressInfo() {
        getView().showSyncProgress("正在同步快递公司信息", 25);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncPresenterImpl.super.syncExpressInfo();
            }
        }, 300L);
    }

    @Override
    public void syncGoodsInfo() {
        getView().showSyncProgress("正在同步货架信息", 50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncPresenterImpl.super.syncGoodsInfo();
            }
        }, 300L);
    }

    @Override
    public void syncReceiveInfo() {
        getView().showSyncProgress("正在同步拒收信息", 75);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncPresenterImpl.super.syncReceiveInfo();
            }
        }, 300L);
    }

    @Override
    public void goToMain() {
        onSyncSuccess();
    }

    public void onSyncSuccess() {
        getView().showSyncProgress("同步完成", 100);
        ToastUtils.showShort("基础信息同步成功");
    }

    @Override
    public void resetLoginButton() {
        // Failure also sends 100, so the fragment hides its panel and re-enables the button just
        // as on success; only the toast differs.
        getView().showSyncProgress("同步失败", 100);
        ToastUtils.showShort("基础信息同步失败，请稍后再试");
    }
}
