/*
 * Both sides are empty, so the update screen and its presenter rely only on the base MVP and
 * context members.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

public interface UpdateContract {

    interface UpdatePresenterContract extends MvpPresenter {

    }

    interface UpdateView extends ViewContext {

    }
}
