/*
 * Defines the MVP pair for the outbound list: the presenter adds nothing to MvpPresenter, and the
 * view receives the list, the pickup results and load errors.
 */
package com.ixvoro.android.twinkle.ui.outbound.list;

import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.model.response.PickupListResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface OutBoundListContract {

    interface Presenter extends MvpPresenter {

    }

    interface View extends ViewContext {

        void showPickupList(List<PickupListResModel> resModels);

        void showPickupResult(List<PickupGoodsResModel> results);

        void showLoadError();
    }
}
