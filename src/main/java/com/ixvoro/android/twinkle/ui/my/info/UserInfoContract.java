/*
 * Defines the two sides of the profile screen. The presenter side adds nothing to MvpPresenter,
 * and the view side adds the callback that receives the logout reply.
 */
package com.ixvoro.android.twinkle.ui.my.info;

import com.ixvoro.android.twinkle.model.response.LoginResModel;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

public interface UserInfoContract {
    interface UserInfoPresenterContract extends MvpPresenter {
    }

    interface UserInfoView extends ViewContext {
        void showLogoutResult(LoginResModel result);
    }


}
