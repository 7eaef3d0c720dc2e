/*
 * Hooks into every activity's lifecycle and, for activities that implement ActivityView, does the
 * common page setup: it sets the content view through data binding, colours the status bar, wires
 * the toolbar, then calls initView and initData. The page title is split into a module name and a
 * subtitle. The module name is kept per activity so that analytics on create, resume and destroy
 * report the same name. The toolbar's back-navigation subscription is also kept per activity and
 * released in onActivityDestroyed, after the presenter is detached. Activities that don't
 * implement ActivityView pass through every callback untouched.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.app.Application;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理 Activity 绑定数据和查找 View, 初始化 View 和加载数据
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Module names keyed by activity, set in onActivityCreated, so resume and destroy log the name
     * of the activity they are about. Entries are removed in onActivityDestroyed.
     */
    private Map<ActivityView, String> moduleNames = new HashMap<>();

    /**
     * Toolbar navigation-click subscriptions keyed by activity. An entry exists only for
     * activities whose layout has R.id.toolbar, and it is removed in onActivityDestroyed.
     */
    private Map<ActivityView, Disposable> activityDisposables = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only ActivityView pages get this setup; any other activity keeps its own onCreate
        // behaviour.
        if (activity instanceof ActivityView) {
            String title = ((ActivityView) activity).getPageTitle();
            String subTitle, moduleName;
            //根据::把title设置成主标题和副标题
            if (title!=null && title.contains("::")){
                // Example: "Orders::Detail" gives moduleName "Orders" and subTitle "Detail". With
                // more parts, as in "A::B::C", only the first two are used.
                String[] strings = ((ActivityView) activity).getPageTitle().split("::");
                moduleName = strings[0];
                subTitle =  strings[1];
            }else{
                // Without "::" the whole title serves as both the analytics name and the toolbar
                // title, and it may be null.
                subTitle = moduleName = ((ActivityView) activity).getPageTitle();
            }
            moduleNames.put((ActivityView) activity, moduleName);
            AnalyticsTracker.logActivityCreate(moduleName);

            // The content view must be set here, before the findViewById calls below; otherwise
            // the content frame and toolbar lookups find nothing from the page layout.
            ViewDataBinding binding = DataBindingUtil.setContentView(activity, ((ActivityView) activity).getLayoutId());
            ((ActivityView) activity).setBinding(binding);

            Window window = activity.getWindow();
            // From Lollipop on, the bar is coloured directly. Older versions get a translucent
            // status bar with a coloured view drawn under it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
                ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);

                View fakeView = new View(activity);
                ViewGroup.LayoutParams fakeLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(activity));
                fakeView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                // getChildAt(0) is read before addView, while index 0 is still the page layout;
                // after the insert, index 0 would be the coloured view.
                parent.getChildAt(0).setFitsSystemWindows(true);
                // The coloured view, as tall as the status bar, goes first in the content frame,
                // so the page layout starts below it.
                parent.addView(fakeView, 0, fakeLayoutParams);
            }

            if (activity.findViewById(R.id.toolbar) != null) {
                // The casts to AppCompatActivity assume that every page with a toolbar extends it.
                Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
                ((AppCompatActivity) activity).setSupportActionBar(toolbar);
                ((AppCompatActivity) activity).getSupportActionBar().setTitle(subTitle);
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The navigation (up) button acts as back. The subscription is kept so it can be
                // disposed when the activity is destroyed.
                Disposable subscribe = RxToolbar.navigationClicks(toolbar).subscribe(ignored -> {
                    activity.onBackPressed();
                });
                activityDisposables.put((ActivityView) activity, subscribe);
            }
            ((ActivityView) activity).initView();
            ((ActivityView) activity).initData();
        }
    }

    /**
     * The started, paused, stopped and save-state callbacks are required by the interface and do
     * nothing here.
     */
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ActivityView) {
            // Reuses the name stored at creation rather than reading the title again.
            AnalyticsTracker.logActivityResume(moduleNames.get(activity));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ActivityView) {
            // remove() both returns the name for the log and drops the entry, so the map doesn't
            // hold destroyed activities.
            AnalyticsTracker.logActivityDestroy(moduleNames.remove(activity));
            // The presenter is detached before the disposables are released; getPresenter() may be
            // null for pages without one.
            if (((ActivityView) activity).getPresenter() != null)
                ((ActivityView) activity).getPresenter().detach();
            // With a container, the toolbar subscription is passed to its add() before the container
            // is disposed. Without one, it is disposed on its own.
            if (((ActivityView) activity).getDisposables() != null) {
                if (activityDisposables.get(activity) != null)
                    ((ActivityView) activity).getDisposables().add(activityDisposables.get(activity));
                ((ActivityView) activity).getDisposables().dispose();
            } else {
                if (activityDisposables.get(activity) != null)
                    activityDisposables.get(activity).dispose();
            }
            // The entry is dropped in both branches, so the map keeps no reference to the
            // destroyed activity.
            activityDisposables.remove(activity);
        }

    }

}
