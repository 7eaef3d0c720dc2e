/*
 * Minimal presenter for the update screen. It binds the view through BasePresenter, clears the
 * inherited requester, and adds no behaviour of its own.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import com.ixvoro.android.twinkle.ui.base.BasePresenter;

public class UpdatePresenter extends BasePresenter implements UpdateContract.UpdatePresenterContract {

    public UpdatePresenter(UpdateContract.UpdateView view) {
        super(view);
        this.requester = null;
    }

    @Override
    public void detach() {
        super.detach();
    }
}
