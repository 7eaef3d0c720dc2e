/*
 * Pairs the detail screen's view, which needs nothing beyond ViewContext, with a presenter whose
 * only added operation deletes one Goods and reports whether it succeeded.
 */
package com.ixvoro.android.twinkle.ui.inbound.detail;

import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

public interface InBoundDetailContract {
    interface View extends ViewContext {
    }

    interface Presenter extends MvpPresenter {
        boolean deleteGoods(Goods goods);
    }
}
