/*
 * Contract for the change-log screen. The presenter supplies the version name the list uses to
 * spot the current release's heading and loads the entries. The view receives those entries
 * through showExplains.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.ui.base.ViewContext;

import java.util.List;

public interface UpdateExplainContract {

    interface UpdateExplainPresenter extends MvpPresenter {
        String getVersionName();

        void loadExplains();

    }

    interface UpdateExplainView extends ViewContext {
        void showExplains(List<UpdateInfo> explains);

    }
}
