package com.ixvoro.android.twinkle.ui.my;

import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

/**
 * 我的页面的协议
 */
public interface MyContract {

    /**
     * Progress 0 starts a run and 100 ends it, whether it succeeded or failed.
     */
    interface SyncView extends ViewContext {

        /**
         * 显示当前的同步进度
         *
         * @param content  进行中／错误的文字描述
         * @param progress 进行中／错误时的进度百分比
         */
        void showSyncProgress(String content, int progress);
    }

    interface SyncPresenter extends MvpPresenter {

        /**
         * 同步基础信息: site info, couriers, shelves, reject reasons
         */
        void syncUserInfo();
    }
}
